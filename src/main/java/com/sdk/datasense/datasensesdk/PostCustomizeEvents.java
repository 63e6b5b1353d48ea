/*
 * Posts a custom event whose body starts from the JSON text in DSGACustomize.dictionaryJson. Only
 * the game id, URL and timestamp are fixed at construction. The dictionary, account id and event
 * id are read when the background task builds the body, after ReSent has run for this event's URL
 * and file.
 */
package com.sdk.datasense.datasensesdk;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCustomizeEvents {
	protected String stream;
	JSONObject jsonObject;
	private String GameID = setParamenters.getGameid();
	private String CustomizeeventsURL = setNamespace.API_Root_Url + GameID
			+ setNamespace.customizeevents;
	private String ClientUTCTime = GeneralUse.GetUtctime();
	private String filename = (setNamespace.folderName + "CustomizeEvents.txt");

	protected void PostCustomizeEventsCarried() {
		new ProcessJson().execute();
	}

	private void ReSentPostCustomizeEvents() {
		ReSentHttpURLconnectData.ReSent(CustomizeeventsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST));

	}

	private void PostCustomizeEventsConnect() {
		try {
			// The three put calls replace any same-named keys from the dictionary. If the text
			// does not parse, jsonObject keeps its earlier value, which is null on a first send,
			// and that value is what gets printed and sent.
			jsonObject = new JSONObject(DSGACustomize.dictionaryJson);
			jsonObject.put("AccountID", DSGAAccount.AccountID);
			jsonObject.put("EventID", DSGACustomize.Eventid);
			jsonObject.put("ClientUTCTime", ClientUTCTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println(jsonObject);
		SentHttpURLconnectData
				.DataSent(CustomizeeventsURL, filename,
						String.valueOf(setNamespace.HTTPMethod.POST),
						jsonObject);

	}

	private class ProcessJson extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			ReSentPostCustomizeEvents();
			PostCustomizeEventsConnect();
			return stream;
		}

		@Override
		protected void onPostExecute(String stream) {
		}
	}
}
