/*
 * Registration screen. onCreate sets the hints on the three input wrappers. It wires the back
 * button to RegBackListener and the confirm button to RegConfirmListener. Both listeners reach
 * back into this activity: RegConfirmListener reads the three EditTexts, sets dialog and starts a
 * RegTask. RegTask dismisses that dialog and, on success, sets RESULT_OK and finishes. onDestroy
 * then sends the same device-id report as GoogleLoginActivity.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

public class RegActivity extends Activity {

	String TAG = "[SwordMemberReg]";

	private TextInputLayout unameWrapper = null;
	private TextInputLayout pwdWrapper = null;
	private TextInputLayout pwdChkWrapper = null;
	/**
	 * Package-private so RegConfirmListener can read the typed text.
	 */
	EditText Txt_username = null;
	EditText Txt_userpwd = null;
	EditText Txt_userpwdchk = null;

	private ImageButton bt_confirm = null;
	private ImageButton bt_back = null;

	/**
	 * Null until RegConfirmListener opens the loading dialog. Every branch of
	 * RegTask.onPostExecute dismisses it.
	 */
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);

		unameWrapper = (TextInputLayout) findViewById(R.id.usernameWrapper);
		pwdWrapper = (TextInputLayout) findViewById(R.id.passwordWrapper);
		pwdChkWrapper = (TextInputLayout) findViewById(R.id.passwordChkWrapper);

		unameWrapper.setHint("請輸入EMAIL");
		pwdWrapper.setHint("請輸入密碼");
		pwdChkWrapper.setHint("請再次輸入密碼");

		Txt_username = (EditText) findViewById(R.id.username);
		Txt_userpwd = (EditText) findViewById(R.id.password);
		Txt_userpwdchk = (EditText) findViewById(R.id.passwordchk);

		bt_back = (ImageButton) findViewById(R.id.back_btn);
		bt_back.setOnClickListener(new RegBackListener(RegActivity.this));

		bt_confirm = (ImageButton) findViewById(R.id.confirm_btn);
		bt_confirm.setOnClickListener(new RegConfirmListener(RegActivity.this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String data = null;

		String sign = ExtrasUtils.MD5(SwordMainActivity.gamesn + SwordMainActivity.Imei + "YOUR_IMEI_SIGN_SALT");

		// onDestroy runs after RegTask finishes this screen on success, and RegTask has already
		// stored user_id by then. So a successful registration reports the new uid.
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
