/*
 * Handles the promo code submit tap. It shows the loading overlay, hides the keyboard and sends
 * the entered code together with the profile id to the credits manager. PromoSubmitCallback hides
 * the overlay once the answer arrives.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.api.UserSession;

class PromoSubmitClick implements View.OnClickListener {
    final PromocodeFragment owner;

    PromoSubmitClick(PromocodeFragment promocodeFragment) {
        this.owner = promocodeFragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.loadingOverlay.show();
        ((MainActivity) this.owner.getActivity()).hideKeyboard();
        UserSession.getInstance().getCreditsManager().subscribeToPromoCode(new PromoSubmitCallback(this), "Promocode", UserSession.getInstance().getProfileId(), this.owner.promocodeInput.getText().toString());
    }
}
