/*
 * Result handler for UserSession.autoLogin's user login: success needs nothing more, while failure
 * falls back to the service login and posts bus event 4.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class AutoLoginCallback implements UserCallback {

	final UserSession owner;

	AutoLoginCallback(UserSession owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onFailure() {
		owner.loginAsService();
		BusHolder.getBus().post(new BusEvent(4));
	}

}
