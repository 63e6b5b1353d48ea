/*
 * Reports the device profile as a JSON POST to the game's devices endpoint: channel, device id,
 * model, OS version, screen size, network and carrier. Each value is read once, when the object is
 * constructed, from setParamenters, DataSenseGA and GeneralUse. DeviceCarried runs the work on a
 * background task. It calls ReSent for the devices URL and file first, then PostDeviceConnect
 * builds and sends the body.
 */
package com.sdk.datasense.datasensesdk;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDevice {
	private String stream;
	GeneralUse generalUse = new GeneralUse();

	private String GameID = setParamenters.getGameid();
	private String ChannelID = setParamenters.getChannelID();
	private String DeviceID = DataSenseGA.getDeviceID();
	/**
	 * OS is fixed to "Android" and is not queried from the device.
	 */
	private String OS = "Android";
	private String Machine = GeneralUse.getMachine();
	private String SystemVersion = GeneralUse.getSystemVersion();
	private String Height = GeneralUse.getHeight();
	private String Width = GeneralUse.getWidth();
	private String NetWork = GeneralUse.getNetWork();
	private String Carrier = GeneralUse.getCarrier();
	private String CarrierRegion = GeneralUse.getCarrierRegion();
	private String ClientUTCTime = GeneralUse.GetUtctime();
	private String DeviceIDURL = setNamespace.API_Root_Url + GameID
			+ setNamespace.devices;
	JSONObject jsonObject = new JSONObject();

	private String filename = (setNamespace.folderName + "Device.txt");

	public void DeviceCarried() {
		new ProcessJson().execute();
	}

	private void ReSentPostDevice() {
		ReSentHttpURLconnectData.ReSent(DeviceIDURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST));

	}

	/**
	 * This method is public, so it can also be called directly. It then runs on the caller's
	 * thread and skips the ReSent step.
	 */
	public void PostDeviceConnect() {
		try {
			jsonObject.put("ChannelID", ChannelID);
			jsonObject.put("DeviceID", DeviceID);
			jsonObject.put("OS", OS);
			jsonObject.put("Machine", Machine);
			jsonObject.put("SystemVersion", SystemVersion);
			jsonObject.put("Height", Height);
			jsonObject.put("Width", Width);
			// The JSON key is "Network" even though the field is named NetWork.
			jsonObject.put("Network", NetWork);
			jsonObject.put("Carrier", Carrier);
			jsonObject.put("CarrierRegion", CarrierRegion);
			jsonObject.put("ClientUTCTime", ClientUTCTime);

		} catch (JSONException e) {

			e.printStackTrace();

		}
		SentHttpURLconnectData.DataSent(DeviceIDURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST), jsonObject);
	}

	public class ProcessJson extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {

			ReSentPostDevice();
			PostDeviceConnect();

			return stream;
		}

		@Override
		protected void onPostExecute(String stream) {

		}
	}
}
