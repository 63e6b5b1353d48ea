/*
 * Google sign-in screen. onCreate takes the first Google account on the device, shows its email
 * and starts a GoogleTask that posts it. With no account, it toasts and finishes. onDestroy builds
 * a query string with the game serial and device id, plus the uid once a member is signed in. It
 * signs the query with MD5 over gamesn and Imei and hands it to ExtrasUtils.rImei.
 */
package com.dalravik.sdkfor58play;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

public class GoogleLoginActivity extends Activity {

	String TAG = "[GoogleLogin]";
	/**
	 * Read by GoogleTask on the background thread in form(). It is also used as the member name in
	 * userName().
	 */
	String google_email;

	private ImageButton bt_back = null;

	private TextView Txt_member = null;
	private TextView Txt_log = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.google_login);

		Txt_member = (TextView) findViewById(R.id.member_txt);
		Txt_log = (TextView) findViewById(R.id.log_txt);

		bt_back = (ImageButton) findViewById(R.id.back_btn);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleLoginActivity.this.finish();
			}
		});

		/* 以裝置上的 Google 帳號登入 */
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		// finish() does not end onCreate. Without the return, accounts[0] would throw
		// ArrayIndexOutOfBoundsException.
		if (accounts.length == 0) {
			Toast.makeText(GoogleLoginActivity.this, "此裝置沒有Google帳號", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		google_email = accounts[0].name;
		Txt_log.setText(google_email);

		// google_email is set before execute because form() reads it once doInBackground starts.
		new GoogleTask(GoogleLoginActivity.this).execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		String data = null;

		String sign = ExtrasUtils.MD5(SwordMainActivity.gamesn + SwordMainActivity.Imei + "YOUR_IMEI_SIGN_SALT");

		// Signed out, the query is "?gamesn=G&imei=I&sign=S&packagename=P". With user_id "42" it
		// becomes "?uid=42&gamesn=G&imei=I&sign=S&packagename=P".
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
