/*
 * Google variant of ThirdPartyLoginTask. It posts the device account's email with an MD5 sign of
 * the email and the salt, plus the package name. userName returns that same email instead of
 * reading the reply, so the reply only needs "result" and "userid".
 */
package com.dalravik.sdkfor58play;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/* 以 Google 帳號登入：送出裝置上 Google 帳號的 email */
class GoogleTask extends ThirdPartyLoginTask {

	final GoogleLoginActivity activity;

	GoogleTask(GoogleLoginActivity act) {
		super(act, act.TAG, "Google", "https://www.gameportal.example/api/mobile_game/google_login.php");
		activity = act;
	}

	@Override
	List<NameValuePair> form() {
		String sign = ExtrasUtils.MD5(activity.google_email + "YOUR_GOOGLE_SIGN_SALT");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", activity.google_email));
		nameValuePairs.add(new BasicNameValuePair("sign", sign));
		nameValuePairs.add(new BasicNameValuePair("packagename", SwordMainActivity.PackageName));
		return nameValuePairs;
	}

	@Override
	String userName(JSONObject jsonObj) {
		return activity.google_email;
	}
}
