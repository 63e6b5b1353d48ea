/*
 * Hosts the forgotten-password screen, which has a single email field. onCreate sets the field's
 * hint and wires ForgetBackListener and ForgetConfirmListener, which read Txt_username and set
 * dialog. ForgetTask later dismisses that dialog and shows the server's message. When the activity
 * is destroyed, it passes a query string built from static SwordMainActivity values to
 * ExtrasUtils.rImei.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

public class ForgetActivity extends Activity {

	String TAG = "[SwordMemberForget]";

	private TextInputLayout unameWrapper = null;
	EditText Txt_username = null;
	TextView Txt_remind1 = null;
	TextView Txt_remind2 = null;

	private ImageButton bt_confirm = null;
	private ImageButton bt_back = null;

	/**
	 * This is null until the first submit; ForgetConfirmListener creates it and ForgetTask
	 * dismisses it.
	 */
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget);

		unameWrapper = (TextInputLayout) findViewById(R.id.usernameWrapper);
		unameWrapper.setHint("請輸入EMAIL");

		Txt_username = (EditText) findViewById(R.id.username);
		Txt_remind1 = (TextView) findViewById(R.id.remind_txt1);
		Txt_remind2 = (TextView) findViewById(R.id.remind_txt2);

		bt_back = (ImageButton) findViewById(R.id.back_btn);
		bt_back.setOnClickListener(new ForgetBackListener(ForgetActivity.this));

		bt_confirm = (ImageButton) findViewById(R.id.confirm_btn);
		bt_confirm.setOnClickListener(new ForgetConfirmListener(ForgetActivity.this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String data = null;

		// The hash covers only gamesn, Imei and the salt; uid is added to the query only when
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
