/*
 * Shows the clear button only while the address field has focus, and removes it from the layout
 * with GONE when focus is lost.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener{
    final GoogleMapSearchFragment owner;
    SearchFocusListener(GoogleMapSearchFragment owner){
        this.owner = owner;
    }
    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused)
            owner.clearButton.setVisibility(View.VISIBLE);
        else
            owner.clearButton.setVisibility(View.GONE);
    }
}
