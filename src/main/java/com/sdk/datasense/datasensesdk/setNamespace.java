/*
 * Holds the shared constants used to build request URLs and local file paths. Each Post class
 * joins API_Root_Url, the game id and one path segment, so each segment starts and ends with a
 * slash.
 */
package com.sdk.datasense.datasensesdk;

public class setNamespace {

	protected static String GameID = "GameID";
	protected static String ChannelID = "ChannelID";
	protected static String DeviceID = "DeviceID";
	protected static String AccountID = "AccountID";
	protected static String folderName = "/sdcard/MyAndroid/";
	// Url
	protected static String API_Root_Url = "https://datasense.example/api/v2/games/";
	protected static String accounts = "/accounts/";
	protected static String accountlogs = "/accountlogs/";
	protected static String accountlevels = "/accountlevels/";
	protected static String payments = "/payments/";
	protected static String coinrewards = "/coinrewards/";
	protected static String itemacquisitions = "/itemacquisitions/";
	protected static String itemconsumptions = "/itemconsumptions/";
	protected static String missions = "/missions/";
	protected static String customizeevents = "/customizeevents/";
	protected static String coinconsumptions = "/coinconsumptions/";
	protected static String devices = "/devices/";

	/**
	 * Both accessors return the string stored in the constant they are called on.
	 * String.valueOf(POST) gives its name, "POST".
	 */
	public enum HTTPMethod {
		GET("GET"), POST("POST");
		private final String httpmethod;

		HTTPMethod(String httpmethod) {
			this.httpmethod = httpmethod;
		}

		public String GET() {
			return httpmethod;
		}

		public String POST() {
			return httpmethod;
		}
	}

}
