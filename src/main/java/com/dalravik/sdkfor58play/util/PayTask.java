/*
 * Sends a finished purchase to a payment server on a background thread and reports the answer to
 * the player. doInBackground posts the order fields of the given Pay as a UTF-8 form and returns
 * the response body. It returns an empty string when there is no body or any exception is thrown.
 * onPostExecute runs on the UI thread, dismisses Pay's progress dialog, removes the saved order
 * keys for any answer it can parse, and shows a toast. Pay must set dialog_pay, settings and the
 * order fields before execute.
 */
package com.dalravik.sdkfor58play.util;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalravik.sdkfor58play.SwordMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class PayTask extends AsyncTask<String , Void , String>{
	private String error = "";
	final Pay pay;
	
	PayTask(Pay pay){
		this.pay = pay;
	}
	
	@Override
	protected String doInBackground(String... params) {
		error = "";
		// The script name ends with payversion, so a payversion of "2" gives walet_2.php.
		String url = "https://log.gameservice.example/api/mg/walet_" + SwordMainActivity.payversion + ".php";
		String result = "";
		try {
			Log.d(Pay.TAG, "url= " + url);
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
		// build send data
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			// Same values Pay saves, with gamesn and packagename taken from the activity's static
			// fields.
			pairs.add(new BasicNameValuePair("signature", pay.signature));
			pairs.add(new BasicNameValuePair("receipt", pay.receipt));
			pairs.add(new BasicNameValuePair("orderid", pay.orderid));
			pairs.add(new BasicNameValuePair("game_acc", pay.game_acc));
			pairs.add(new BasicNameValuePair("gamesn", SwordMainActivity.gamesn));
			pairs.add(new BasicNameValuePair("serversn", pay.serversn));
			pairs.add(new BasicNameValuePair("packagename", SwordMainActivity.PackageName));
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(pairs , "UTF-8");
			post.setEntity(formEntity);
			// get transaction
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			if (entity != null)
				result = EntityUtils.toString(entity);
			
		} catch (Exception e) {
			Log.e(Pay.TAG ,error);
			e.printStackTrace();
		}
		return result;
		
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(Pay.TAG, "the result : " + result);
		// Empty covers both a failed request and an empty body; the saved order keys are kept in
		// this case.
		if(ExtrasUtils.isEmpty(result)){
			pay.dialog_pay.dismiss();
			Toast.makeText(Pay.mActivity.getApplicationContext(), "網路或系統異常，請洽客服。", Toast.LENGTH_LONG).show();
		}else{
			  try {
					JSONObject json;
					json = new JSONObject(result);
					
					// Only a "result" of "1" counts as success; any other value shows the server's
					// "msg" text. Both branches remove the same keys.
					if("1".equals(json.getString("result"))){
						pay.dialog_pay.dismiss();
			        	pay.settings.edit()
					    .remove("orderid")
					    .remove("receipt")
					    .remove("signature")
					    .remove("game_acc")
					    .remove("gamesn")
					    .remove("serversn")
					    .remove("packagename")
					    .remove("payversion")
					    .commit();
						Toast.makeText(Pay.mActivity.getApplicationContext(), "稍後系統將會自動發送您購買的商品，如未拿到請洽客服。", Toast.LENGTH_SHORT).show();
					}else{
		        		pay.dialog_pay.dismiss();
			        	pay.settings.edit()
					    .remove("orderid")
					    .remove("receipt")
					    .remove("signature")
					    .remove("game_acc")
					    .remove("gamesn")
					    .remove("serversn")
					    .remove("packagename")
					    .remove("payversion")
					    .commit();
					    String msg = json.getString("msg");
					    Toast.makeText(Pay.mActivity.getApplicationContext(),msg,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}
}
