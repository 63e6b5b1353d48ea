/*
 * Runs the login entry screen: it either resumes a saved account or offers the register and
 * sign-in choices, then returns the account's uid to the caller. onCreate reads the game settings
 * and the device id into public static fields that other classes also read, such as Check reading
 * gamesn. It then checks the "user_data" preferences and picks one of two layouts. With a saved
 * account it shows the member layout and posts runnableRef, which finishes after a delay; the back
 * button cancels that post and wipes the account. A signed query carrying the device id is passed
 * to ExtrasUtils.rImei once when the activity is created and again when it is destroyed.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalravik.sdkfor58play.util.ExtrasUtils;
import com.facebook.appevents.AppEventsLogger;

public class SwordMainActivity extends Activity {

  String   TAG = "[SwordMain]";

  private ImageButton  bt_58playlogin = null ,bt_fblogin = null, bt_googlelogin = null, bt_reg = null, bt_back = null;
  TextView   Txt_member1 = null, Txt_member2 = null;
  private  TextView    Txt_log = null, Txt_remind = null , Txt_agreement =null;

  /**
   * These are static, so they outlive a single activity instance and are visible to other classes.
   * They stay null until onCreate sets them, and onActivityResult reads user_id and user_name
   * again when a child screen returns.
   */
  public static String gamesn, payversion , user_name, user_id, member_sorce, Imei,PackageName;
    
   

  Handler handler = new Handler();
  /**
   * Finishes with RESULT_OK and a Bundle whose "uid" is the static user_id. It is posted with a
   * delay so the member layout stays visible first, and the back button removes it from the
   * handler to stop the automatic return.
   */
  Runnable runnableRef = new Runnable() {
          @Override
          public void run() {
            Log.d(TAG, "gameportal_UID : " + user_id);
            // 設定Bundle，用來放置回傳值
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("uid", user_id);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
          }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          
        //取得game_info
          gamesn = this.getString(R.string.gamesn);
          payversion = this.getString(R.string.payversion);

          Imei=getImei();
          PackageName = getPackageName();  
          Log.d(TAG, "PackageName : " + PackageName);
      
          // An account counts as saved only when both user_id and user_name are non-empty;
          // member_sorce may be empty and then only changes the label text.
          SharedPreferences settings = getSharedPreferences("user_data", MODE_PRIVATE);
          String tmp_user_id = settings.getString("user_id", "");
          String tmp_user_name = settings.getString("user_name", "");
          String tmp_member_sorce = settings.getString("member_sorce", "");
          
          if (ExtrasUtils.isNotEmpty(tmp_user_id) && ExtrasUtils.isNotEmpty(tmp_user_name)){
                  user_id = tmp_user_id;
                  user_name = tmp_user_name;
                  member_sorce = tmp_member_sorce;
                  Log.d(TAG, "user_id : " + user_id);
                  Log.d(TAG, "user_name : " + user_name);
                  Log.d(TAG, "member_sorce : " + member_sorce);
                  setContentView(R.layout.member_login);
                  member_login_init();
                  // A 3000 ms delay shows the saved account for three seconds, and during that
                  // time the back button can still cancel the return.
                  handler.postDelayed(runnableRef, 3000);
          }else{
                  setContentView(R.layout.sword);
                  sword_init();
          }
          
        //介接 IMEI
        String md5_sign = ExtrasUtils.MD5(gamesn + Imei + "IMEI_SIGN_SALT_PLACEHOLDER");
        String imei_data = "?gamesn=" + gamesn + "&imei=" + Imei + "&sign=" + md5_sign + "&packagename=" + PackageName;
        Log.d("[Imei]", "the data : " + imei_data);
        // Sent on every create, whether or not an account was saved, and never with a uid
        // parameter.
        ExtrasUtils.rImei(imei_data);
          
          return;
  }

  
  @Override
  protected void onResume() {
    super.onResume();
    // activateApp here and deactivateApp in onPause must stay paired so the Facebook SDK sees when
    // the app is in the foreground.
    AppEventsLogger.activateApp(this);
  }

  
  @Override
  protected void onPause() {
    super.onPause();
    AppEventsLogger.deactivateApp(this);
  }

  
  /**
   * Must run after setContentView(R.layout.sword), because findViewById searches the current
   * layout. Every button starts its screen with request code 0, the only code that
   * onActivityResult acts on.
   */
  final void sword_init(){
          Txt_agreement=(TextView) findViewById (R.id.agreement_tv);
          //產生超連結
          Txt_agreement.setMovementMethod(LinkMovementMethod.getInstance());
          
          bt_reg = (ImageButton) findViewById (R.id.reg_btn);
          bt_reg.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v)  {
                    Intent intent = new Intent();
                    intent.setClass(SwordMainActivity.this, RegActivity.class);
                    startActivityForResult(intent, 0);
              }
          });
          

          bt_58playlogin = (ImageButton) findViewById (R.id.login_btn);
          bt_58playlogin.setOnClickListener(new View.OnClickListener()   {
                  @Override
                  public void onClick(View v)  {
                          Intent intent = new Intent();
                          intent.setClass(SwordMainActivity.this, LoginActivity.class);
                          startActivityForResult(intent, 0);
                    }
          });
          
          bt_fblogin = (ImageButton) findViewById (R.id.facebook_btn);
          bt_fblogin.setOnClickListener(new View.OnClickListener()   {
                    @Override
                    public void onClick(View v)  {
                            Intent intent = new Intent();
                            intent.setClass(SwordMainActivity.this, FacebookLoginActivity.class);
                            startActivityForResult(intent, 0);
                      }
            }); 
          
          bt_googlelogin = (ImageButton) findViewById (R.id.google_btn);
          bt_googlelogin.setOnClickListener(new View.OnClickListener()   {
                  @Override
                  public void onClick(View v)  {
                          Intent intent = new Intent();
                          intent.setClass(SwordMainActivity.this, GoogleLoginActivity.class);
                          startActivityForResult(intent, 0);
                    }
          });
  }

  
  /**
   * Needs setContentView(R.layout.member_login) first. For example, a member_sorce of "ABC" makes
   * the first label "ABC帳號", and an empty or null one shows just "帳號".
   */
  private void member_login_init(){
          Txt_member1=(TextView) findViewById (R.id.member_txt1);
          Txt_member2=(TextView) findViewById (R.id.member_txt2);
          Txt_log=(TextView) findViewById (R.id.log_txt);
          Txt_remind=(TextView) findViewById (R.id.remind_txt);
          
          
          if( ExtrasUtils.isNotEmpty(member_sorce)){
                  Txt_member1.setText(member_sorce + "帳號");
          }else{
                  Txt_member1.setText("帳號");
          }

          Txt_member2.setText(user_name);
          
          bt_back = (ImageButton) findViewById (R.id.back_btn);
          bt_back.setOnClickListener(new View.OnClickListener()   {
                  @Override
                  public void onClick(View v)  {
                          
                          // Back clears the account in memory, on screen and in storage, and
                          // cancels the pending return so the activity stays open. It then swaps
                          // back to the choice layout, and a later onActivityResult finds the
                          // fields empty until something sets them again.
                          user_id = "";
                          user_name = "";
                          member_sorce = "";
                          Txt_member1.setText("");
                          Txt_member2.setText("");
                          handler.removeCallbacks(runnableRef);
                         
                          SharedPreferences settings = getSharedPreferences("user_data", MODE_PRIVATE);
                          SharedPreferences.Editor editor = settings.edit();
                          editor.putString("user_id", "");
                          editor.putString("user_name", "");
                          editor.putString("member_sorce", "");
                          // commit writes synchronously, so the cleared account is already stored
                          // before the layout is swapped.
                          editor.commit();
                          setContentView(R.layout.sword);
                          sword_init();
                    
                    }
          });
  }
  
  public String getImei() {  

          // The getDeviceId() result is returned unchanged and feeds both the signature and the
          // query string.
          TelephonyManager telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
          //telephonyManager.getDeviceId()是獲取客戶手機上的IMEI號碼；
          return telephonyManager.getDeviceId();
  }

  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
          super.onActivityResult(requestCode, resultCode, data);
          // The returned Intent is never read here. The account must already be in the static
          // user_id and user_name; if either is empty, the choice layout stays on screen and
          // nothing is posted.
          if (requestCode == 0 && resultCode == RESULT_OK) {

                  if(ExtrasUtils.isNotEmpty(user_id) && ExtrasUtils.isNotEmpty(user_name)){
                          setContentView(R.layout.member_login);
                          member_login_init();
                          // This path uses a 1500 ms delay, shorter than the 3000 ms used for a
                          // saved account.
                          handler.postDelayed(runnableRef, 1500);
                  } 
          }
   }
  
  
  @Override
  protected void onDestroy() {
          super.onDestroy();
          //介接 IMEI
        String md5_sign = ExtrasUtils.MD5(gamesn + Imei + "IMEI_SIGN_SALT_PLACEHOLDER");
        String imei_data;
        // The uid is added only when known. An empty or null user_id gives the same query as
        // onCreate, while a user_id of "123" puts "?uid=123&" before gamesn.
        if(ExtrasUtils.isEmpty(user_id)){
                imei_data = "?gamesn=" + gamesn + "&imei=" + Imei + "&sign=" + md5_sign + "&packagename=" + PackageName;
              }else{
                imei_data = "?uid=" + user_id + "&gamesn=" + gamesn + "&imei=" + Imei + "&sign=" + md5_sign + "&packagename=" + PackageName;
              }

          Log.d("[Imei]", "the data : " + imei_data);
          // This runs after super.onDestroy, using whatever account values are current at
          // teardown, including ones cleared by the back button.
          ExtrasUtils.rImei(imei_data);
   }
  
}
