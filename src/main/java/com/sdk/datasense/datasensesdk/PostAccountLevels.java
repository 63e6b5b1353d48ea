/*
 * Sends the account level record. The field initializers copy GameID, AccountID, Level and the
 * timestamp when the object is built on the caller's thread. AccountLevelsCarried then starts an
 * AsyncTask that calls ReSent and then DataSent, in that order, with the same URL and file path.
 */
package com.sdk.datasense.datasensesdk;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAccountLevels
{

    GeneralUse generalUse=new GeneralUse();
    /**
     * GameID comes from setParamenters, so DataSenseGA.onStart must have stored it before this
     * poster is built.
     */
    private String GameID = setParamenters.getGameid();
    private String AccountID = DSGAAccount.AccountID;
    private int AccountLevel = DSGAAccount.Level;
    /**
     * Holds the time of construction, not the time of sending.
     */
    private String ClientUTCTime = GeneralUse.GetUtctime();
    private String AccountLevelsURL =setNamespace.API_Root_Url + GameID + setNamespace.accountlevels;
    private static String stream;
    private String filename="/sdcard/MyAndroid/AccountLevels.txt";

    protected void AccountLevelsCarried()
    {
        new ProcessJson().execute();
    }

    private class ProcessJson extends AsyncTask<String, Void, String>
    {

        protected String doInBackground(String[] p1)
        {
            ReSentAccountLevelsConnect();
            AccountLevelsConnect();
            return stream;
        }

        @Override
        protected void onPostExecute(String result)
        {

        }

    }


    private void ReSentAccountLevelsConnect(){
        ReSentHttpURLconnectData.ReSent(AccountLevelsURL, filename, String.valueOf(setNamespace.HTTPMethod.POST));
    }

    JSONObject jsonObject = new JSONObject();
    private void AccountLevelsConnect()
    {
        try
        {
            // JSONObject.put with a null value removes the key, so an AccountID that was never set
            // is left out of the body.
            jsonObject.put("AccountID", AccountID);
            jsonObject.put("AccountLevel", AccountLevel);
            jsonObject.put("ClientUTCTime", ClientUTCTime);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        SentHttpURLconnectData.DataSent(AccountLevelsURL, filename, String.valueOf(setNamespace.HTTPMethod.POST), jsonObject);
    }





}
