/*
 * Records an item consumption and posts it as JSON to the game's itemconsumptions endpoint, with
 * the account, item, count, cause and client UTC time. These values are copied from DSGAAccount
 * and DSGAItem at construction, so an event must be fully set there before this object is created.
 * PostIteamconsumptionsCarried starts a background task that runs ReSent for the URL and file,
 * then builds the body and passes it to DataSent.
 */
package com.sdk.datasense.datasensesdk;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostIteamconsumptions {
	protected String stream;
	GeneralUse generalUse = new GeneralUse();

	private String GameID = setParamenters.getGameid();
	private String AccountID = DSGAAccount.AccountID;
	private String Item = DSGAItem.Item;
	private int ItemNumber = DSGAItem.ItemNumber;
	private String Cause = DSGAItem.Cause;
	private String ClientUTCTime = GeneralUse.GetUtctime();
	private String ItemconsumptionsURL = setNamespace.API_Root_Url + GameID
			+ setNamespace.itemconsumptions;
	JSONObject jsonObject = new JSONObject();
	/**
	 * The file name is spelled "Iteamconsumption.txt", unlike the URL segment. Renaming it would
	 * change which path ReSent and DataSent receive.
	 */
	private String filename = (setNamespace.folderName
			+ "Iteamconsumption.txt");

	protected void PostIteamconsumptionsCarried() {
		new ProcessJson().execute();
	}

	private void ReSentPostIteamconsumptions() {
		ReSentHttpURLconnectData.ReSent(ItemconsumptionsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST));

	}

	private void PostIteamconsumptionsConnect() {
		try {
			jsonObject.put("AccountID", AccountID);
			jsonObject.put("Item", Item);
			jsonObject.put("ItemNumber", ItemNumber);
			jsonObject.put("Cause", Cause);
			jsonObject.put("ClientUTCTime", ClientUTCTime);

		} catch (JSONException e) {
			e.printStackTrace();

		}
		SentHttpURLconnectData.DataSent(ItemconsumptionsURL,
				filename, String.valueOf(setNamespace.HTTPMethod.POST), jsonObject);
	}

	private class ProcessJson extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			ReSentPostIteamconsumptions();
			PostIteamconsumptionsConnect();
			return stream;
		}

		@Override
		protected void onPostExecute(String stream) {

		}
	}
}
