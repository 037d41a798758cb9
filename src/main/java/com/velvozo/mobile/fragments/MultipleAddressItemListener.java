/*
 * Handles a row tap in the multiple-addresses dialog. It logs the choice and looks up the place ID
 * at the same position, whose details NearestPlaceCallback then turns into the chosen place.
 */
package com.velvozo.mobile.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class MultipleAddressItemListener implements AdapterView.OnItemClickListener{
    final GoogleMapSearchFragment owner;

    MultipleAddressItemListener(GoogleMapSearchFragment owner){
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.multipleAddressFound, EventLabel.addressSelect);
        // Dialog rows were copied from the adapter in order, so position matches placeIds.
        // Positions past the end are ignored.
        if (owner.placeIds.size() > position)
            owner.lookupPlace(owner.placeIds.get(position));

    }
}
