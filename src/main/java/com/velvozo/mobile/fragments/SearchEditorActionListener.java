/*
 * Decides what happens when Done is pressed in the address field, based on how many place IDs the
 * latest suggestions produced. With none, it shows a not-found dialog. With one, it looks up that
 * place directly. With several, it picks the one nearest a reference point, or lets the user
 * choose from a list when there is no reference point.
 */
package com.velvozo.mobile.fragments;

import android.location.Location;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.DialogHelper;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.LocationHelper;
import com.velvozo.mobile.utils.ScreenName;
import com.google.android.gms.maps.model.LatLng;

class SearchEditorActionListener implements TextView.OnEditorActionListener{
    final GoogleMapSearchFragment owner;

    SearchEditorActionListener(GoogleMapSearchFragment owner){
        this.owner = owner;
    }
    @Override
    public boolean onEditorAction(TextView textView, int editorAction, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the Done action is consumed. Any other action returns false and keeps the default
        // handling.
        if (editorAction == EditorInfo.IME_ACTION_DONE) {
            // placeIds holds the IDs of the latest suggestions, filled by fetchPredictions or from
            // the session.
            if (owner.placeIds.size() == 0) {
                GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.addressNotFound, EventLabel.view);
                DialogHelper.showMapAddressNotFoundDialog(owner.getChildFragmentManager(), owner.getActivity(), new AddressNotFoundCallback(this));
            }else if(owner.placeIds.size() == 1){
                GtmTracker.trackEvent(ScreenName.map, EventCategory.uiAction, EventAction.selectAddress, EventLabel.newAddress);
                // A single ID needs no distance comparison, so its details are fetched straight
                // away.
                owner.lookupPlace(owner.placeIds.get(0));
            }else{
                // currentLocation is reset first, so a value from an earlier search is never
                // reused.
                owner.currentLocation = null;
                // The device's last known location is preferred. The saved home position is used
                // as the fallback reference.
                Location currentUserLoc = LocationHelper.getInstance().getLastLocation();
                if (currentUserLoc != null){
                    owner.currentLocation = new LatLng(currentUserLoc.getLatitude(), currentUserLoc.getLongitude());
                    owner.searchAllSuggestions();
                }else if (UserSession.getInstance().getHomePosition()!=null){
                    owner.currentLocation = UserSession.getInstance().getHomePosition();
                    owner.searchAllSuggestions();
                }else{
                    // With no reference point the nearest place cannot be computed, so the user
                    // picks from the list instead.
                    owner.showPlacePicker();
                }
            }
            // Set for every Done press, including the dialog case, so the keyboard action is
            // always reported as consumed.
            handled = true;
        }
        return handled;
    }

}
