// Stand-in for Facebook's SDK: an error reported by Facebook.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
