/*
 * Callback for the service login; on failure it clears the session's service-user flag.
 */
package com.velvozo.mobile.api;

class ServiceUserCallback implements UserCallback {

	final UserSession owner;

	ServiceUserCallback(UserSession owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailure() {
		owner.isServiceUser = false;
	}

}
