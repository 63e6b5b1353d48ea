/*
 * Reports a coin reward as a JSON POST to the game's coinrewards endpoint. The account,
 * transaction, coin and cause values and the client UTC time are copied from static state when the
 * object is built, so later changes to DSGACoin do not affect it. PostCoinRewardsCarried launches
 * a background task that calls ReSent with the URL and file path. It then fills the JSON object
 * and calls DataSent with the same URL, path and "POST".
 */
package com.sdk.datasense.datasensesdk;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCoinRewards {
	protected String stream;
	GeneralUse generalUse = new GeneralUse();

	private String GameID = setParamenters.getGameid();
	private String AccountID = DSGAAccount.AccountID;
	private String TransactionId = DSGACoin.TransactionID;
	private String CoinID = DSGACoin.CoinID;
	private double CoinNumber = DSGACoin.CoinNumber;
	private String Cause = DSGACoin.Cause;
	private String ClientUTCTime = GeneralUse.GetUtctime();

	/**
	 * The segment is "/coinrewards/", so game "g1" gives the root followed by "g1/coinrewards/".
	 */
	private String CoinrewardsURL = setNamespace.API_Root_Url + GameID
			+ setNamespace.coinrewards;
	/**
	 * Resolves to "/sdcard/MyAndroid/CoinRewards.txt", and this same path goes to both ReSent and
	 * DataSent.
	 */
	private String filename = (setNamespace.folderName + "CoinRewards.txt");
	JSONObject jsonObject = new JSONObject();

	protected void PostCoinRewardsCarried() {
		new ProcessJson().execute();
	}

	private void ReSentPostCoinRewards() {
		ReSentHttpURLconnectData.ReSent(CoinrewardsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST));

	}

	private void PostCoinRewardsConnect() {
		try {
			jsonObject.put("AccountID", AccountID);
			jsonObject.put("TransactionID", TransactionId);
			jsonObject.put("CoinID", CoinID);
			jsonObject.put("CoinNumber", CoinNumber);
			jsonObject.put("Cause", Cause);
			jsonObject.put("CoinNumber", CoinNumber);
			jsonObject.put("CoinID", CoinID);
			jsonObject.put("ClientUTCTime", ClientUTCTime);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		// The request is sent even after a JSONException, carrying only the keys put before it.
		SentHttpURLconnectData.DataSent(CoinrewardsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST), jsonObject);
	}

	private class ProcessJson extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			ReSentPostCoinRewards();
			PostCoinRewardsConnect();
			return stream;
		}

		@Override
		protected void onPostExecute(String stream) {

		}
	}
}
