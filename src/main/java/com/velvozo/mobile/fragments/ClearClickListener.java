/*
 * Clears the address field and resets the suggestion list to the session's saved addresses.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

class ClearClickListener implements View.OnClickListener{
    final GoogleMapSearchFragment owner;

    ClearClickListener(GoogleMapSearchFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        owner.addressInput.setText("");
        // Reload the saved addresses from the session
        ((PlaceSuggestionAdapter) (owner.addressInput.getAdapter())).refreshFromSession();
    }
}
