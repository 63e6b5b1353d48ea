// Stand-in for Facebook's SDK: app-activation events, which are not recorded here.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
