/*
 * Shows the logged-in account, then after three seconds returns RESULT_OK with the current user_id
 * as the uid extra and finishes. The back button instead logs out, clearing the static user fields
 * and the user_data preferences written by LoginActivity, and opens SwordMainActivity. Like
 * LoginActivity, each destroy reports the device id through ExtrasUtils.rImei.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

public class MemberLoginActivity extends Activity {
	
	String TAG = "[MemberGoLogin]";
    private ImageButton bt_back = null;
    TextView Txt_member = null;
    private TextView Txt_log = null;
    private TextView Txt_remind = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_login);
        
        Txt_member = (TextView)findViewById(R.id.member_txt);
        Txt_log = (TextView)findViewById(R.id.log_txt);
        Txt_remind = (TextView)findViewById(R.id.remind_txt);
        
        // setTextSize takes scaled pixels, so multiplying by density scales further with the
        // screen: at density 2.0 the first two lines get 12 sp and the reminder 8 sp.
        Txt_member.setTextSize(6.0f*getResources().getDisplayMetrics().density);
        Txt_log.setTextSize(6.0f*getResources().getDisplayMetrics().density);
        Txt_remind.setTextSize(4.0f*getResources().getDisplayMetrics().density);
        
        Txt_member.setText(SwordMainActivity.member_sorce + "帳號:" + SwordMainActivity.user_name);
        
        bt_back = (ImageButton)findViewById(R.id.back_btn);
        // Log out: clear the stored user and return to the main screen
        bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both the statics and the stored keys keeps the in-memory and saved
				// login state in step, so onDestroy below reports without a uid.
				Txt_member.setText("");
				SwordMainActivity.user_id = "";
				SwordMainActivity.user_name = "";
				SwordMainActivity.member_sorce = "";
				SharedPreferences userdata = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
				SharedPreferences.Editor userdataEditor = userdata.edit();
				userdataEditor.putString("user_id", "");
				userdataEditor.putString("user_name", "");
				userdataEditor.putString("member_sorce", "");
				userdataEditor.commit();
		        
				Intent intent = new Intent();
				intent.setClass(MemberLoginActivity.this, SwordMainActivity.class);
				startActivity(intent);
				
		        finish();
			}
        });
        
        // Return the user id to the caller after a short delay
        Handler mainHandler = new Handler();
		// Posted on the main thread's looper; 3000 ms later it reads user_id as it is at that
		// time, not as it was in onCreate.
		mainHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "UID : " + SwordMainActivity.user_id);
				
				Intent intent = new Intent();
			    Bundle bundle = new Bundle();
		        bundle.putString("uid",SwordMainActivity.user_id);
			    intent.putExtras(bundle);
			    setResult(Activity.RESULT_OK,intent);
			    finish();
			    
			}
		},3000);
        
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Report the device id, with the user id once logged in
		String imeisign = SwordMainActivity.gamesn + SwordMainActivity.Imei + "YOUR_IMEI_SIGN_SALT";
		imeisign = ExtrasUtils.MD5(imeisign);
		String inputImei;
		// Same device report as LoginActivity: uid is added only when user_id is non-empty, so
		// after a logout it is left out.
		if (ExtrasUtils.isEmpty(SwordMainActivity.user_id)) {
			inputImei="?"+"gamesn="+SwordMainActivity.gamesn+"&imei="+SwordMainActivity.Imei+"&sign="+imeisign+"&packagename="+SwordMainActivity.PackageName;
		}
		else {
			inputImei="?"+"uid="+SwordMainActivity.user_id+"&gamesn="+SwordMainActivity.gamesn+"&imei="+SwordMainActivity.Imei+"&sign="+imeisign+"&packagename="+SwordMainActivity.PackageName;
		}
		
		Log.d("[Imei]", "the data : " + inputImei);
		ExtrasUtils.rImei(inputImei);
	}
}
