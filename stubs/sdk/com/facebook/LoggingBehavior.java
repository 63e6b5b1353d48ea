// Stand-in for Facebook's SDK: kinds of log output.
package com.facebook;

public enum LoggingBehavior {
	REQUESTS
}
