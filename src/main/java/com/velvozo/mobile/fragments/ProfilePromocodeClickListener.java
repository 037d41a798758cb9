package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.Activities.MainActivity;

/**
 * Opens the promo code screen through the host activity, which must be MainActivity.
 */
class ProfilePromocodeClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfilePromocodeClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) this.fragment.getActivity()).showPromocode();
    }
}
