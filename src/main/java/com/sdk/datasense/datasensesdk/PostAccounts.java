/*
 * Sends one account profile field per call. AccountsCarried stores the key and value before
 * starting the AsyncTask, so the background work sees them. AccountID, GameID and the timestamp
 * are copied at construction. The body holds AccountID, the given key with its value and
 * ClientUTCTime, except for the Location key.
 */
package com.sdk.datasense.datasensesdk;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAccounts {
    GeneralUse  generalUse=new GeneralUse();
    private  String  GameID=setParamenters.getGameid();
    private  String  AccountID= DSGAAccount.AccountID;
    private  String  ClientUTCTime=GeneralUse.GetUtctime();
    private  String  AccountsURL=setNamespace.API_Root_Url+GameID+setNamespace.accounts;
    JSONObject jsonObject=new JSONObject();
    protected  static  String stream;
    private  String parameterName;
    private  String parametervalue;
    private  String filename="/sdcard/MyAndroid/Account.txt";

    protected  void  AccountsCarried(String jsonkey,String jsonvalue){
        this.parameterName=jsonkey;
        this.parametervalue=jsonvalue;
        new ProcessJson().execute();
    }


    private class ProcessJson extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... strings) {
            ReSentAccounts();
            AccountsConnect();
            return stream;
        }

        protected void  onPostExecute(String result){

        }
    }

    private void ReSentAccounts(){
        ReSentHttpURLconnectData.ReSent(AccountsURL,filename, String.valueOf(setNamespace.HTTPMethod.POST));
    }

    private  void  AccountsConnect(){
        try{
            // Location carries no value of its own. The coordinates are read from DSGAAccount
            // here, at send time, so a later setLocation that runs first changes what this record
            // sends.
            if(parameterName.equals("Location")) {
                jsonObject.put("AccountID", AccountID);
                // A NaN or infinite coordinate makes put throw JSONException. The exception is
                // printed, and the body is left partly filled.
                jsonObject.put("Longitude", DSGAAccount.Longitude);
                jsonObject.put("Latitude", DSGAAccount.Latitude);
                jsonObject.put("ClientUTCTime", ClientUTCTime);
            }else{
                jsonObject.put("AccountID",AccountID);
                // For setAccountName("hero") this gives a body with AccountID,
                // "AccountName":"hero" and ClientUTCTime.
                jsonObject.put(parameterName,parametervalue);
                jsonObject.put("ClientUTCTime",ClientUTCTime);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        // Runs even if a put above threw, so the body may be incomplete.
        SentHttpURLconnectData.DataSent(AccountsURL,filename, String.valueOf(setNamespace.HTTPMethod.POST),jsonObject);
    }
}
