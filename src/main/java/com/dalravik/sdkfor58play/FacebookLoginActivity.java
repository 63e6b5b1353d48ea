/*
 * Starts a Facebook login as soon as the screen is created, and runs a FacebookTask once an access
 * token arrives. onCreate initializes the SDK, requests the email, public_profile and user_friends
 * read permissions, and registers a callback. The login result comes back through
 * onActivityResult, which must forward it to callbackManager for that callback to fire. Cancelling
 * finishes the activity and an error shows a toast. onDestroy passes a query string to
 * ExtrasUtils.rImei, as the other screens do.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLoginActivity extends Activity {

	String TAG = "[FacebookLogin]";
	CallbackManager callbackManager;
	String data;
	String fb_app_id, fb_id, fb_email;
	/**
	 * Holds the token from the latest successful login; it is set just before LoginFacebook runs.
	 */
	AccessToken accessToken;

	private ImageButton bt_back = null;

	private TextView Txt_member = null;
	private TextView Txt_log = null;

	/**
	 * Builds and runs a FacebookTask bound to this activity; any exception while starting it is
	 * ignored.
	 */
	final void LoginFacebook() {
		try {
			FacebookTask task = new FacebookTask(FacebookLoginActivity.this);
			task.execute("");
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		// Without this forwarding, the registered FacebookCallback would never be called.
		callbackManager.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 初始化 Facebook Sdk */
		FacebookSdk.sdkInitialize(getApplicationContext());

		/* 用来把Facebook SDK的log訊息貼到LogCat */
		FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

		/* 建立CallbackManager來管理LoginManager的回呼 */
		callbackManager = CallbackManager.Factory.create();

		setContentView(R.layout.facebook_login);

	
		fb_app_id = this.getString(R.string.facebook_app_id);

		Txt_member = (TextView) findViewById(R.id.member_txt);
		Txt_log = (TextView) findViewById(R.id.log_txt);

		bt_back = (ImageButton) findViewById(R.id.back_btn);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FacebookLoginActivity.this.finish();
			}
		});
	
			// Login starts before the callback is registered. This works because the result is
			// delivered later through onActivityResult, after onCreate has returned.
			LoginManager.getInstance().logInWithReadPermissions(FacebookLoginActivity.this, Arrays.asList("email", "public_profile", "user_friends"));
	
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// The raw token text is shown in the log TextView before the task starts.
				Txt_log.setText(loginResult.getAccessToken().getToken());

				// 取得 AccessToken 即可和 Facebook API 來溝通了
				accessToken = loginResult.getAccessToken();
				LoginFacebook();
			}

			@Override
			public void onCancel() {
				// 完成後結束這個 Activity
				FacebookLoginActivity.this.finish();
			}

			@Override
			public void onError(FacebookException exception) {
				// On error only a toast is shown, and the activity stays open.
				Toast.makeText(FacebookLoginActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		String data = null;

		// This builds the same query as ChangeActivity.onDestroy: uid is included only when
		// SwordMainActivity.user_id is non-empty.
		String sign = ExtrasUtils.MD5(SwordMainActivity.gamesn + SwordMainActivity.Imei + "YOUR_IMEI_SIGN_SALT");

		if (ExtrasUtils.isEmpty(SwordMainActivity.user_id)) {
			data = "?gamesn=" + SwordMainActivity.gamesn + "&imei=" + SwordMainActivity.Imei + "&sign=" + sign + "&packagename=" + SwordMainActivity.PackageName;
		} else {
			data = "?uid=" + SwordMainActivity.user_id + "&gamesn=" + SwordMainActivity.gamesn + "&imei=" + SwordMainActivity.Imei + "&sign=" + sign
					+ "&packagename=" + SwordMainActivity.PackageName;
		}

		android.util.Log.d("[Imei]", "the data : " + data);

		ExtrasUtils.rImei(data);

	}
}
