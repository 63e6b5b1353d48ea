/*
 * Supplies the Facebook form and member name for ThirdPartyLoginTask. form() runs on the
 * background thread. It reads the user id and token from the activity's accessToken and writes the
 * id back to activity.fb_id. The request is signed with an MD5 over the id and token.
 */
package com.dalravik.sdkfor58play;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/* 以 Facebook 帳號登入：送出 Facebook 使用者 id 與 token */
class FacebookTask extends ThirdPartyLoginTask {

	final FacebookLoginActivity activity;

	FacebookTask(FacebookLoginActivity act) {
		super(act, act.TAG, "Facebook", "https://www.gameportal.example/api/mobile_game/facebook_login.php");
		activity = act;
	}

	@Override
	List<NameValuePair> form() {
		activity.fb_id = activity.accessToken.getUserId();
		String token = activity.accessToken.getToken();
		// Example: for id U and token T, the sign is MD5 of U, then T, then the salt, joined with
		// no separators.
		String sign = ExtrasUtils.MD5(activity.fb_id + token + "YOUR_FACEBOOK_SIGN_SALT");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("fb_id", activity.fb_id));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("sign", sign));
		nameValuePairs.add(new BasicNameValuePair("packagename", SwordMainActivity.PackageName));
		return nameValuePairs;
	}

	@Override
	String userName(JSONObject jsonObj) throws JSONException {
		// If the reply has no "email", getString throws JSONException. The base class then shows
		// the network toast, writes no preferences and leaves the screen open.
		activity.fb_email = jsonObj.getString("email");
		return activity.fb_email;
	}
}
