/*
 * Sends a mission status record as a JSON POST to the game's missions endpoint, with the account,
 * mission id, integer status, cause and UTC time. These values are copied from DSGAAccount and
 * DSGAMission at construction. PostMissionsCarried runs a background task that logs, calls ReSent
 * for the missions URL and file, then builds the body and calls DataSent.
 */
package com.sdk.datasense.datasensesdk;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMissions {
	protected String stream;
	GeneralUse generalUse = new GeneralUse();
	private String GameID = setParamenters.getGameid();
	private String AccountID = DSGAAccount.AccountID;
	private String MissionID = DSGAMission.MissionID;
	/**
	 * Status is copied as an int and sent as a JSON number.
	 */
	private int Status = DSGAMission.Status;
	private String Cause = DSGAMission.Cause;
	private String ClientUTCTime = GeneralUse.GetUtctime();
	private String MissionsURL = setNamespace.API_Root_Url + GameID
			+ setNamespace.missions;
	JSONObject jsonObject = new JSONObject();
	private String filename = (setNamespace.folderName + "Missions.txt");

	protected void PostMissionsCarried() {
		new ProcessJson().execute();
	}

	private void ReSentPostMissions() {
		ReSentHttpURLconnectData.ReSent(MissionsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST));

	}

	private void PostMissionsConnect() {
		try {
			jsonObject.put("AccountID", AccountID);
			jsonObject.put("MissionID", MissionID);
			jsonObject.put("Status", Status);
			jsonObject.put("Cause", Cause);
			jsonObject.put("ClientUTCTime", ClientUTCTime);

		} catch (JSONException e) {
			e.printStackTrace();

		}
		SentHttpURLconnectData.DataSent(MissionsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST), jsonObject);
	}

	private class ProcessJson extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			// Logs at debug level under the tag "PostMission" each time the task starts.
			Log.d("PostMission", "doInBackground");
			ReSentPostMissions();
			PostMissionsConnect();
			return stream;
		}

		@Override
		protected void onPostExecute(String stream) {

		}
	}
}
