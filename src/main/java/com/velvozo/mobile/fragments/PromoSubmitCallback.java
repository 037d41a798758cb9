/*
 * Handles the server's answer to a submitted promo code. On success it asks the credits manager to
 * reload the credits, and CreditsReloadCallback then hides the loading overlay. On failure it
 * hides the overlay, tracks the code that was entered and shows an error dialog, but only if the
 * PromocodeFragment, reached as owner.owner, is still added.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.api.CreditsCallback;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.DialogHelper;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class PromoSubmitCallback implements CreditsCallback {
    final PromoSubmitClick owner;

    PromoSubmitCallback(PromoSubmitClick click) {
        this.owner = click;
    }

    @Override
    public void onSuccess() {
        UserSession.getInstance().getCreditsManager().fetchCredits(new CreditsReloadCallback(this), "Promocode", UserSession.getInstance().getProfileId());
    }

    @Override
    public void onFailure() {
        this.owner.owner.loadingOverlay.hide();
        GtmTracker.trackEventText(ScreenName.promocode, EventCategory.popUp, EventAction.promocodeInvalid, this.owner.owner.promocodeInput.getText().toString());
        if (this.owner.owner.isAdded()) {
            DialogHelper.showPromocodeErrorDialog(this.owner.owner.getChildFragmentManager(), this.owner.owner.getActivity());
        }
    }
}
