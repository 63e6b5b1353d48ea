// Stand-in for Play's billing helper: the outcome of a billing call.
package com.google.android.finsky.billing;

public class IabResult {
	private final boolean success;
	private final String message;

	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "IabResult: " + (success ? "success, " : "failure, ") + message;
	}
}
