package com.velvozo.mobile.api;

class TripsCallback implements CreditsCallback {

	final UserSession owner;

	TripsCallback(UserSession owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onFailure() {

	}

}
