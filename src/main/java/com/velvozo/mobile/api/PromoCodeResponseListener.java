/*
 * Handles a promo code response. The manager parses it and records that a promo was redeemed. On
 * success the callback is told, and when benefits were granted a tracking event is sent and a
 * toast shows them; otherwise the callback hears of failure. Bus event 11 is posted in every case.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.widgets.Toaster;

import org.json.JSONObject;

class PromoCodeResponseListener extends ResponseListener<JSONObject> {
	
	final CreditsCallback callback;
	final CreditsManager manager;
	final String promoCode;

	PromoCodeResponseListener(CreditsManager manager, String promoCode, CreditsCallback callback) {
		this.manager = manager;
		this.promoCode = promoCode;
		this.callback = callback;
	}

	@Override
	public void onRequestFinished(JSONObject jsonObject) {
		boolean success = manager.parsePromoResult(jsonObject);
		// Set even when the response reports failure.
		manager.setPromoRedeemed(true);
		if (success) {
			// benefitsGranted may be left over from an earlier response, since parsePromoResult
			// overwrites it only when the response contains it.
			if (manager.benefitsGranted != null && manager.benefitsGranted.isEmpty() == false) {
				GtmTracker.trackEventText(ScreenName.profile, EventCategory.feedbackAlert, EventAction.promocode, promoCode);
				Toaster.getInstance().show(manager.benefitsGranted);
			}
			callback.onSuccess();
		} else {
			callback.onFailure();
		}
		BusHolder.getBus().post(new BusEvent(11));
	}
}
