/*
 * Registers a member. doInBackground posts email, pwd, sign and packagename as a UTF-8 form and
 * returns the reply body. It returns "" if the reply has no entity or anything throws.
 * onPostExecute runs on the main thread, and each of its branches first dismisses the dialog
 * RegConfirmListener opened. An empty reply shows the network toast. A result of "1" stores userid
 * and the typed email in SwordMainActivity's statics and in "user_data" preferences, then finishes
 * with RESULT_OK. Any other result toasts the reply's "msg". A body that is not JSON, or lacks a
 * key, shows the network toast.
 */
package com.dalravik.sdkfor58play;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class RegTask extends AsyncTask<String, String, String> {

	final RegActivity activity;

	private String error = "";

	/**
	 * These stay "" until setdataString is called, which RegConfirmListener does before execute.
	 */
	private String username = "";
	private String userpwd = "";
	private String sign = "";

	RegTask(RegActivity act) {
		activity = act;
	}

	/* 在背景訊程進行資料讀取 */
	@Override
	protected String doInBackground(String... params) {
		error = "";
		String content = "";

		String url = "https://www.gameportal.example/api/mobile_game/register.php";

		try {

			Log.d(activity.TAG, "url= " + url);

			HttpParams htparams = new BasicHttpParams();
			// 10000 ms for both connecting and each read. A timeout throws, is caught, and the
			// task returns "".
			HttpConnectionParams.setConnectionTimeout(htparams, 10000);
			HttpConnectionParams.setSoTimeout(htparams, 10000);
			HttpClient httpClient = new DefaultHttpClient(htparams);

			HttpPost httpPost = new HttpPost(url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", username));
			nameValuePairs.add(new BasicNameValuePair("pwd", userpwd));
			nameValuePairs.add(new BasicNameValuePair("sign", sign));
			nameValuePairs.add(new BasicNameValuePair("packagename", SwordMainActivity.PackageName));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();

			// A reply with no entity leaves content at "", which onPostExecute treats as a network
			// failure.
			if (httpEntity != null) {
				content = EntityUtils.toString(httpEntity);
			}

		} catch (Exception e) {
			Log.e(activity.TAG, error);
			e.printStackTrace();
		}

		// The HTTP status is not checked. For example, a 502 with body "Bad Gateway" is returned
		// as is, fails JSON parsing and gives the network toast.
		return content;
	}

	/* 當資料讀取完畢時會做的事 */
	@Override
	protected void onPostExecute(String result) {
		Intent intent;

		Log.d(activity.TAG, "the result : " + result);
		// Covers both a failed request and an empty body.
		if (ExtrasUtils.isEmpty(result)) {
			activity.dialog.dismiss();
			Toast.makeText(activity.getApplicationContext(), "網路或系統異常，請稍候再試。", Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);

				if ("1".equals(jsonObj.getString("result"))) {
					/* 關閉loading小畫面 */
					activity.dialog.dismiss();
					// If "userid" is missing, getString throws before the assignment, and the
					// catch below shows the network toast.
					SwordMainActivity.user_id = jsonObj.getString("userid");
					// The stored name is the email typed on the form, not a value from the reply.
					SwordMainActivity.user_name = username;

					/* 紀錄 data */
					SharedPreferences mData = activity.getSharedPreferences("user_data", RegActivity.MODE_PRIVATE);
					// Uses the same file and the same two keys as ThirdPartyLoginTask.
					// member_sorce is neither set nor written here. commit() writes synchronously,
					// before finish().
					SharedPreferences.Editor editor = mData.edit();
					editor.putString("user_id", SwordMainActivity.user_id);
					editor.putString("user_name", SwordMainActivity.user_name);
					editor.commit();
					
					Log.d(activity.TAG, "UID : " + SwordMainActivity.user_id);
					intent = new Intent();
					// Set before finish so the caller's onActivityResult receives RESULT_OK.
					activity.setResult(RegActivity.RESULT_OK, intent);

					/* 結束此Activity並返回上一頁 */
					activity.finish();
				} else {
					/* 關閉loading小畫面 */
					activity.dialog.dismiss();

					// A reply without "msg" throws here and falls to the network toast.
					String remindtxt = jsonObj.getString("msg");
					Toast.makeText(activity.getApplicationContext(), remindtxt, Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// The dialog is dismissed here as well, so a reply that is not JSON does not leave
				// the loading dialog on screen.
				activity.dialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), "網路或系統異常，請稍候再試。", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Must be called before execute; doInBackground reads these values on the background thread.
	 */
	protected void setdataString(String pusername, String puserpwd, String psign) {
		username = pusername;
		userpwd = puserpwd;
		sign = psign;
	}

}
