/*
 * Opens the address drop-down when a finger is lifted from the address field, even before anything
 * has been typed.
 */
package com.velvozo.mobile.fragments;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener{

    final GoogleMapSearchFragment owner;

    SearchTouchListener(GoogleMapSearchFragment owner){
        this.owner = owner;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
            // performClick keeps normal click handling, such as accessibility, for touches this
            // listener observes.
            view.performClick();
            owner.addressInput.showDropDown();
        }
        // Returns false so the field still handles the touch itself, for example placing the
        // cursor and taking focus.
        return false;
    }
}
