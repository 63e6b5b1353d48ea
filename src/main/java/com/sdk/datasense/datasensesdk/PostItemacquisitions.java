/*
 * Posts an item acquisition to the game's itemacquisitions endpoint, with the same body shape as
 * an item consumption: AccountID, Item, ItemNumber, Cause and ClientUTCTime. Field values are
 * captured from DSGAAccount, DSGAItem and the clock when the instance is built. Calling
 * PostItemacquisitionsCarried runs ReSent and then the build-and-send step on a background task.
 */
package com.sdk.datasense.datasensesdk;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostItemacquisitions {
	protected String stream;

	private String GameID = setParamenters.getGameid();
	private String AccountID = DSGAAccount.AccountID;
	private String Item = DSGAItem.Item;
	private int ItemNumber = DSGAItem.ItemNumber;
	private String ClientUTCTime = GeneralUse.GetUtctime();
	private String Cause = DSGAItem.Cause;
	/**
	 * With game id "42", this is the root URL followed by "42/itemacquisitions/".
	 */
	private String ItemacquisitionsURL = setNamespace.API_Root_Url + GameID
			+ setNamespace.itemacquisitions;

	JSONObject jsonObject = new JSONObject();
	private String filename = (setNamespace.folderName + "ItemAcquisitions.txt");

	protected void PostItemacquisitionsCarried() {
		new ProcessJson().execute();
	}

	private void ReSentPostItemacquisitions() {
		ReSentHttpURLconnectData.ReSent(ItemacquisitionsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST));

	}

	private void PostItemacquisitionsConnect() {
		try {
			jsonObject.put("AccountID", AccountID);
			jsonObject.put("Item", Item);
			jsonObject.put("ItemNumber", ItemNumber);
			jsonObject.put("Cause", Cause);
			jsonObject.put("ClientUTCTime", ClientUTCTime);

		} catch (JSONException e) {
			e.printStackTrace();

		}
		// A JSONException only prints a stack trace, and the body is sent with whatever keys were
		// put.
		SentHttpURLconnectData.DataSent(ItemacquisitionsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST), jsonObject);
	}

	private class ProcessJson extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			ReSentPostItemacquisitions();
			PostItemacquisitionsConnect();
			return stream;
		}

		@Override
		protected void onPostExecute(String stream) {

		}
	}
}
