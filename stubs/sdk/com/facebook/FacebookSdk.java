// Stand-in for Facebook's SDK: start-up and logging settings, which need nothing here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public static void sdkInitialize(Context context) {
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
