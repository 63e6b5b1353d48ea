/*
 * Sends one coin-consumption record to the server as a JSON POST. The account, coin and item
 * values, the game id and a UTC timestamp are copied from shared static state when the object is
 * built, so they must be set before it is created. PostCoinConsumptionsCarried starts a background
 * task. That task first calls ReSent for this event's URL and file, then builds the JSON body from
 * the copied values and hands it to DataSent.
 */
package com.sdk.datasense.datasensesdk;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCoinConsumptions {
	private String stream;
	GeneralUse generalUse = new GeneralUse();

	private String GameID = setParamenters.getGameid();
	private String AccountID = DSGAAccount.AccountID;
	private String CoinID = DSGACoin.CoinID;
	private double CoinNumber = DSGACoin.CoinNumber;
	private String Item = DSGACoin.Item;
	private int ItemNumber = DSGACoin.ItemNumber;
	private String ClientUTCTime = GeneralUse.GetUtctime();
	private String CoinConsumptionsURL = setNamespace.API_Root_Url + GameID
			+ setNamespace.coinconsumptions;

	JSONObject jsonObject = new JSONObject();
	private String filename = (setNamespace.folderName + "CoinConsumptions.txt");

	protected void PostCoinConsumptionsCarried() {
		new ProcessJson().execute();
	}

	private void ReSentPostCoinConsumptions() {
		ReSentHttpURLconnectData.ReSent(CoinConsumptionsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST));

	}

	private void PostCoinConsumptionsConnect() {
		try {
			jsonObject.put("AccountID", AccountID);
			jsonObject.put("CoinID", CoinID);
			jsonObject.put("CoinNumber", CoinNumber);
			jsonObject.put("Item", Item);
			jsonObject.put("ItemNumber", ItemNumber);
			jsonObject.put("ClientUTCTime", ClientUTCTime);

		} catch (JSONException e) {
			e.printStackTrace();

		}
		// A NaN or infinite CoinNumber makes org.json's put throw, so the body then holds only
		// AccountID and CoinID. The request is sent either way.
		SentHttpURLconnectData.DataSent(CoinConsumptionsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST), jsonObject);
	}

	private class ProcessJson extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			ReSentPostCoinConsumptions();
			PostCoinConsumptionsConnect();
			return stream;
		}

		@Override
		protected void onPostExecute(String stream) {

		}
	}
}
