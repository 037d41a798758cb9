/*
 * Callback that UserSession.loadCredits passes to the credits fetch; it ignores both outcomes.
 */
package com.velvozo.mobile.api;

class CreditsLoadCallback implements CreditsCallback {

	final UserSession owner;

	CreditsLoadCallback(UserSession owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onFailure() {

	}

}
