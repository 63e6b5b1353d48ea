/*
 * Replays a stored purchase record to the server and clears it once the server's reply parses.
 * CheckOrderInfo loads seven order fields from the "DATA" preferences into static fields and
 * starts CheckTask only when all seven are non-empty. CheckTask reads those same static fields
 * when doInBackground runs, not when the task is started. It posts six of them as a form and
 * passes the reply text to onPostExecute on the main thread. That method then edits the stored
 * record through the shared settings field.
 */
package com.dalravik.sdkfor58play.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalravik.sdkfor58play.SwordMainActivity;

public class Check {
        public static final String TAG = "[check]";
        /**
         * These are static so CheckTask can read them without arguments; only CheckOrderInfo
         * assigns them.
         */
        static String orderid, receipt, signature, game_acc, gamesn, serversn, payversion;
        /**
         * Kept so onPostExecute can edit the same "DATA" file. It is null until CheckOrderInfo has
         * run at least once.
         */
        static SharedPreferences settings;

        public static void CheckOrderInfo(Context context) {
                settings = context.getSharedPreferences("DATA", 0);
                orderid = settings.getString("orderid", "");
                receipt = settings.getString("receipt", "");
                signature = settings.getString("signature", "");
                game_acc = settings.getString("game_acc", "");
                gamesn = settings.getString("gamesn", "");
                serversn = settings.getString("serversn", "");
                payversion = settings.getString("payversion", "");
                
                // All seven fields must be non-empty. If even one is missing, no request is sent
                // and the partial record stays stored.
                if(ExtrasUtils.isNotEmpty(orderid) && ExtrasUtils.isNotEmpty(receipt) && ExtrasUtils.isNotEmpty(signature) &&
                                ExtrasUtils.isNotEmpty(game_acc) && ExtrasUtils.isNotEmpty(gamesn) &&
                                ExtrasUtils.isNotEmpty(serversn) && ExtrasUtils.isNotEmpty(payversion)) {
                        System.out.println("---> Have Record Of The Order");
                    // This string only goes to the log; the request carries the values as POST
                    // form fields instead. Its gamesn is taken from SwordMainActivity rather than
                    // from the stored record.
                    String data = "?signature=" + signature + "&receipt=" + receipt +
                                    "&orderid=" + orderid + "&game_acc=" + game_acc +
                                    "&gamesn=" + SwordMainActivity.gamesn + "&serversn=" + serversn;
                    Log.d(TAG, "the data : " + data);
                    // doInBackground ignores the argument and reads Check's static fields instead.
                    new CheckTask().execute(new String[]{""});
                }else{
                        System.out.println("---> No Record Of The Order");
                }
        }

        public static class CheckTask extends AsyncTask<String, Long, String> {
        
                private String error ="";
                @Override
                protected String doInBackground(String... values) {
                        error  = "";
                        // The default "0" is returned when the request throws or the response has
                        // no entity. onPostExecute cannot parse "0" as a JSON object, so the
                        // stored record stays for a later CheckOrderInfo call.
                        String result = "0";
                        // payversion is placed in the script name, so each pay version reaches its
                        // own endpoint and is not sent as a form field.
                        String API_URL = "https://log.gameportal.example/api/mg/walet_" + Check.payversion + ".php";    
                        try {
                                Log.d(TAG, "url= " + API_URL);

                                HttpParams httpParams = new BasicHttpParams();
                                // Both the connect and the read wait are capped at 10 seconds. A
                                // timeout throws, the catch below handles it, and result stays
                                // "0".
                                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                                HttpConnectionParams.setSoTimeout(httpParams, 10000);
                                HttpClient httpClient = new DefaultHttpClient(httpParams);
                                HttpPost httpRequest =new HttpPost(API_URL);
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                
                                params.add(new BasicNameValuePair("signature", Check.signature));
                                params.add(new BasicNameValuePair("receipt", Check.receipt));
                                params.add(new BasicNameValuePair("orderid", Check.orderid));
                                params.add(new BasicNameValuePair("game_acc", Check.game_acc));
                                params.add(new BasicNameValuePair("gamesn", Check.gamesn));
                                params.add(new BasicNameValuePair("serversn", Check.serversn));
                                
                                // The six pairs are sent as a UTF-8 URL-encoded form body.
                                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                                HttpResponse httpResponse = httpClient.execute(httpRequest);                          
                                HttpEntity resEntity = httpResponse.getEntity();  

                                if (resEntity != null) {  
                                        // Reads the whole body as text; it is not checked before
                                        // parsing.
                                        result=EntityUtils.toString(resEntity);
                                }

                        } catch (Exception e) {
                                Log.e(TAG, error);
                                e.printStackTrace();
                        }
                        return result;
                                     
                }

                @Override
                protected void onPostExecute(String result) {
                        Log.d(TAG, "the result : " + result); 
                        try {
                                // Trace: {"result":"1"} and {"result":"0"} both remove all seven
                                // keys, because the two branches clear the same set. A body that
                                // is not a JSON object, or one lacking "result", throws
                                // JSONException and leaves the record stored.
                                JSONObject mJsonObject = new JSONObject(result);

                                if ("1".equals(mJsonObject.getString("result"))) {
                                        // commit writes synchronously on the main thread, so the
                                        // record is gone before this method returns.
                                        Check.settings.edit().remove("orderid").remove("receipt").remove("signature").
                                        remove("game_acc").remove("gamesn").remove("serversn").remove("payversion").commit();
                                }else{
                                        Check.settings.edit().remove("orderid").remove("receipt").remove("signature").
                                        remove("game_acc").remove("gamesn").remove("serversn").remove("payversion").commit();
                                        }
                                
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                }
        }
}
