/*
 * Sends a GET to the device-id endpoint with data appended as the query. Connect and read timeouts
 * are 10000 ms. Any failure is printed and yields "". The reply is only logged; nothing acts on
 * it.
 */
package com.dalravik.sdkfor58play.util;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Reports the device id (and the uid once signed in) to the game server in the background.
 */
class IMEITask extends AsyncTask<String, Void, String> {
	static final String TAG = "[Imei]";
	/**
	 * Appended to the URL unchanged, so it must begin with "?", for example
	 * "?gamesn=G&imei=I&sign=S&packagename=P". If left "", the request goes to the bare endpoint.
	 */
	private String data = "";

	/* 在背景訊程回傳 IMEI */
	@Override
	protected String doInBackground(String... params) {
		String result = "";
		// Built inside doInBackground, so setdataString must be called before execute.
		String url = "https://www.gameportal.example/api/mobile_game/imei.php" + data;
		try {
			Log.d(TAG, "url= " + url);

			HttpParams htparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(htparams, 10000);
			HttpConnectionParams.setSoTimeout(htparams, 10000);
			HttpClient httpClient = new DefaultHttpClient(htparams);

			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				result = EntityUtils.toString(httpEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, "the result : " + result);
	}

	protected void setdataString(String pdata) {
		data = pdata;
	}
}
