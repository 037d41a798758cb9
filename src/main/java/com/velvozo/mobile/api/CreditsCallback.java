/*
 * Told whether a credits fetch or a promo code request succeeded or failed.
 */
package com.velvozo.mobile.api;

public interface CreditsCallback {
	
	public void onSuccess();
	public void onFailure();
	
}
