// Stand-in for Facebook's SDK: the outcome of a Facebook request.
package com.facebook;

public interface FacebookCallback<T> {
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
