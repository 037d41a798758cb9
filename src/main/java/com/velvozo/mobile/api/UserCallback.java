/*
 * Success or failure callback that UserSession requests report to once they complete.
 */
package com.velvozo.mobile.api;

public interface UserCallback {
	void onSuccess();
	void onFailure();
}
