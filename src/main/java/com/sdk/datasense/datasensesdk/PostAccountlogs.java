/*
 * Sends a sign-in or sign-out record. The device id, account id, server fields and ConnectType are
 * copied from DataSenseGA and DSGAAccount when the poster is built. The values are therefore those
 * at the moment DSGAAccount created it. The AsyncTask then runs ReSent and DataSent, in that
 * order, against the same URL and file.
 */
package com.sdk.datasense.datasensesdk;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAccountlogs {
    public Context context;
    GeneralUse generalUse=new GeneralUse();
    private String GameID= setParamenters.getGameid();
    private String DeviceID= DataSenseGA.getDeviceID();
    private String AccountID= DSGAAccount.AccountID;
    private String ServerID= DSGAAccount.ServerID;
    private String ServerName=DSGAAccount.ServerName;
    /**
     * 1 after onSignIn, 0 after onSignOut.
     */
    private int ConnectType=DSGAAccount.ConnectType;
    private String ClientUTCTime=GeneralUse.GetUtctime();
    /**
     * The URL is fixed at construction from the API root, the game id and the account logs path.
     */
    private String AccountLogsURL=setNamespace.API_Root_Url+GameID+setNamespace.accountlogs;
    JSONObject jsonObject=new JSONObject();
    private String stream;
    private String filename="/sdcard/MyAndroid/Accountlog.txt";



    protected void AccountLogsCarried(){
        new ProcessJson().execute();
    }

    private class ProcessJson extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... strings) {
            ReSentAccountLogs();
            AccountLogsConnect();
            return stream;
        }

        protected void onPostExecute(String result){

        }
    }

    private void ReSentAccountLogs(){
        ReSentHttpURLconnectData.ReSent(AccountLogsURL, filename, String.valueOf(setNamespace.HTTPMethod.POST));
    }
    private void AccountLogsConnect(){
        try{
            // A null value passed to put removes that key, so unset fields such as DeviceID before
            // onStart are left out of the body.
            jsonObject.put("DeviceID",DeviceID);
            jsonObject.put("AccountID",AccountID);
            jsonObject.put("ServerID",ServerID);
            jsonObject.put("ServerName",ServerName);
            jsonObject.put("ConnectType",ConnectType);
            jsonObject.put("ClientUTCTime",ClientUTCTime);

        }catch(JSONException e) {
            e.printStackTrace();
        }
        // Prints the body to standard output on every call, whether or not Logtag's flag is on.
        System.out.println(jsonObject);
        SentHttpURLconnectData.DataSent(AccountLogsURL,filename, String.valueOf(setNamespace.HTTPMethod.POST),jsonObject);
    }
}
