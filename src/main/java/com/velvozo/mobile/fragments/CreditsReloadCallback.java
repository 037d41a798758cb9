package com.velvozo.mobile.fragments;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.api.CreditsCallback;

/**
 * Result of the reload after a successful redeem; both paths hide the overlay, and only success
 * opens the profile details, while the promo code screen is still shown.
 */
class CreditsReloadCallback implements CreditsCallback {
    /**
     * owner.owner.owner reaches from the promo callback through its own owner to the fragment that
     * holds the overlay.
     */
    final PromoSubmitCallback owner;

    CreditsReloadCallback(PromoSubmitCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onSuccess() {
        // Hidden before the isAdded check, so the overlay also goes away on a screen already left.
        this.owner.owner.owner.loadingOverlay.hide();
        // A screen the user has already left has no activity to go on with.
        if (this.owner.owner.owner.isAdded()) {
            ((MainActivity) this.owner.owner.owner.getActivity()).showProfileDetails();
        }
    }

    @Override
    public void onFailure() {
        // A failed reload only removes the overlay and stays on the promo code screen.
        this.owner.owner.owner.loadingOverlay.hide();
    }
}
