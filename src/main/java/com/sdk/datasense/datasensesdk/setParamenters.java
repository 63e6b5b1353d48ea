/*
 * Stores the game and channel ids in static fields. The setters are instance methods, but any call
 * changes the value that every getter returns.
 */
package com.sdk.datasense.datasensesdk;

public class setParamenters {

	private static String gameid = "";
	private static String channelID = "";

	protected void setGameid(String GameId) {

		gameid = GameId;

	}

	protected static String getGameid() {

		return gameid;

	}

	protected void setChannelID(String ChannelID) {

		channelID = ChannelID;

	}

	protected static String getChannelID() {

		return channelID;

	}

}
