/*
 * Shared flow for FacebookTask and GoogleTask. Each subclass passes its activity, that activity's
 * TAG, a source label and an endpoint, and supplies form() and userName(). doInBackground posts
 * the form with 10000 ms timeouts and returns the body, or "" on any failure. onPostExecute shows
 * the network toast for an empty or unparsable reply and toasts "msg" when the result is not "1".
 * Unlike RegTask, it touches no loading dialog.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a Facebook or Google member in at the game server: on result "1" the member is stored with
 * its source, and the screen closes with RESULT_OK.
 */
abstract class ThirdPartyLoginTask extends AsyncTask<String, String, String> {

	/**
	 * Used only in onPostExecute, on the main thread, for toasts, preferences, the result and
	 * finish().
	 */
	final Activity screen;
	/**
	 * source is stored as member_sorce, for example "Facebook" or "Google" as the subclasses pass
	 * it.
	 */
	final String TAG, source, url;

	ThirdPartyLoginTask(Activity act, String tag, String psource, String purl) {
		screen = act;
		TAG = tag;
		source = psource;
		url = purl;
	}

	/* 送出的表單，在背景訊程產生 */
	abstract List<NameValuePair> form();

	/* 伺服器回應中的會員名稱 */
	abstract String userName(JSONObject jsonObj) throws JSONException;

	/* 在背景訊程進行資料讀取 */
	@Override
	protected String doInBackground(String... params) {
		String content = "";

		try {
			Log.d(TAG, "url= " + url);

			HttpParams htparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(htparams, 10000);
			HttpConnectionParams.setSoTimeout(htparams, 10000);
			HttpClient httpClient = new DefaultHttpClient(htparams);

			HttpPost httpPost = new HttpPost(url);
			// form() is called here on the background thread. Implementations may only rely on
			// activity fields set before execute, such as GoogleLoginActivity's google_email.
			httpPost.setEntity(new UrlEncodedFormEntity(form(), HTTP.UTF_8));

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();

			if (httpEntity != null) {
				content = EntityUtils.toString(httpEntity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The status code is not checked, so any non-empty body goes on to JSON parsing.
		return content;
	}

	/* 當資料讀取完畢時會做的事 */
	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, "the result : " + result);
		// Empty covers an exception, a missing entity and an empty body alike.
		if (ExtrasUtils.isEmpty(result)) {
			Toast.makeText(screen.getApplicationContext(), "網路或系統異常，請稍候再試。", Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);

				// A reply without "result" throws JSONException and ends in the network toast.
				if ("1".equals(jsonObj.getString("result"))) {
					SwordMainActivity.user_id = jsonObj.getString("userid");
					// userName runs after user_id is assigned. FacebookTask's version can throw,
					// and then no preferences are written.
					SwordMainActivity.user_name = userName(jsonObj);
					SwordMainActivity.member_sorce = source;

					/* 紀錄 data */
					SharedPreferences mData = screen.getSharedPreferences("user_data", Activity.MODE_PRIVATE);
					// Writes to the same "user_data" file and keys as RegTask, plus member_sorce.
					SharedPreferences.Editor editor = mData.edit();
					editor.putString("user_id", SwordMainActivity.user_id);
					editor.putString("user_name", SwordMainActivity.user_name);
					editor.putString("member_sorce", SwordMainActivity.member_sorce);
					editor.commit();

					Log.d(TAG, "UID : " + SwordMainActivity.user_id);
					// Set before finish so the calling screen sees RESULT_OK.
					screen.setResult(Activity.RESULT_OK, new Intent());

					/* 結束此Activity並返回上一頁 */
					screen.finish();
				} else {
					Toast.makeText(screen.getApplicationContext(), jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(screen.getApplicationContext(), "網路或系統異常，請稍候再試。", Toast.LENGTH_LONG).show();
			}
		}
	}

}
