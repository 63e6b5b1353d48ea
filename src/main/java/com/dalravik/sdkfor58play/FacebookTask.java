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

class FacebookTask extends AsyncTask<String, String, String> {

	final FacebookLoginActivity activity;

	FacebookTask(FacebookLoginActivity act) {
		activity = act;
	}

	/* 在背景訊程以 Facebook 帳號登入 */
	@Override
	protected String doInBackground(String... params) {
		String content = "";

		String url = "https://www.gameportal.example/api/mobile_game/facebook_login.php";

		try {
			activity.fb_id = activity.accessToken.getUserId();
			String token = activity.accessToken.getToken();
			String sign = ExtrasUtils.MD5(activity.fb_id + token + "YOUR_FACEBOOK_SIGN_SALT");

			Log.d(activity.TAG, "url= " + url);

			HttpParams htparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(htparams, 10000);
			HttpConnectionParams.setSoTimeout(htparams, 10000);
			HttpClient httpClient = new DefaultHttpClient(htparams);

			HttpPost httpPost = new HttpPost(url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("fb_id", activity.fb_id));
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("sign", sign));
			nameValuePairs.add(new BasicNameValuePair("packagename", SwordMainActivity.PackageName));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();

			if (httpEntity != null) {
				content = EntityUtils.toString(httpEntity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}

	/* 當資料讀取完畢時會做的事 */
	@Override
	protected void onPostExecute(String result) {
		Log.d(activity.TAG, "the result : " + result);
		if (ExtrasUtils.isEmpty(result)) {
			Toast.makeText(activity.getApplicationContext(), "網路或系統異常，請稍候再試。", Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);

				if ("1".equals(jsonObj.getString("result"))) {
					activity.fb_email = jsonObj.getString("email");
					SwordMainActivity.user_id = jsonObj.getString("userid");
					SwordMainActivity.user_name = activity.fb_email;
					SwordMainActivity.member_sorce = "Facebook";

					/* 紀錄 data */
					SharedPreferences mData = activity.getSharedPreferences("user_data", 0);
					SharedPreferences.Editor editor = mData.edit();
					editor.putString("user_id", SwordMainActivity.user_id);
					editor.putString("user_name", SwordMainActivity.user_name);
					editor.putString("member_sorce", SwordMainActivity.member_sorce);
					editor.commit();

					Log.d(activity.TAG, "UID : " + SwordMainActivity.user_id);
					activity.setResult(FacebookLoginActivity.RESULT_OK, new Intent());

					/* 結束此Activity並返回上一頁 */
					activity.finish();
				} else {
					Toast.makeText(activity.getApplicationContext(), jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
