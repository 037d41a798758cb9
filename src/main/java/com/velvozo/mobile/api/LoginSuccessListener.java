/*
 * Success handler for login requests. It tells a service login from a user login by comparing the
 * email with the session's serviceEmail. It then parses the user data and starts loading
 * favourites, reservations and credits. For real users it also registers push notifications, and
 * it finally posts bus event 3 and notifies the callback.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.velvozo.mobile.network.ResponseListener;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;
import com.parse.ParseInstallation;

import org.json.JSONObject;

class LoginSuccessListener extends ResponseListener<JSONObject> {

	final UserSession owner;
	final String email;
	final String password;
	final UserCallback callback;

	LoginSuccessListener(UserSession owner, String email,
			String password, UserCallback callback) {
		this.owner = owner;
		this.email = email;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void onRequestFinished(JSONObject response) {
		if (email.equals(owner.serviceEmail)) {
			owner.isServiceUser = true;
		} else {
			owner.isServiceUser = false;
			owner.email = email;
			// A password already held in memory is kept; the one just used is taken only when the
			// field is empty, as after LoginErrorListener or clearSession.
			if (owner.password.equals(""))
				owner.password = password;
			owner.savePreferences();
		}
		Log.d("User", "Login ended: " + email);
		// parseUser must run before the loads below, because they check isLoggedInAsUser and use
		// profileId.
		owner.parseUser(response);
		owner.loadFavourites();
		owner.loadReservations();
		owner.loadCredits();
		owner.promotions = new Promotions();

		if (!owner.isServiceUser) {
			// enable push notification
			PushNotification.getInstance().registerPush(
					UserSession.getInstance(), "User",
					PushNotification.getInstance().getRegistrationId(),
					owner.profileId);
			// Integer.valueOf needs profileId to hold a number, as the default "0" does.
			ParseInstallation.getCurrentInstallation().put("profileId",
					Integer.valueOf(owner.profileId));
			ParseInstallation.getCurrentInstallation().saveInBackground();
		}
		
		BusHolder.getBus().post(new BusEvent(3));
		if (callback != null) {
			callback.onSuccess();
		}
	}

}
