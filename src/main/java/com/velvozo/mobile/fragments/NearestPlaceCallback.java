/*
 * Receives the result of one place-details fetch, which is read from the fragment's shared
 * placeDetails. In nearest-place mode it collects locations until every suggestion has reported,
 * then looks up the closest one again. Otherwise it hands the fetched place to onPlaceChosen.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.PlaceCallback;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class NearestPlaceCallback implements PlaceCallback {
    final GoogleMapSearchFragment owner;
    /**
     * Carries the ID this fetch was for, because placeDetails does not record it.
     */
    final String placeId;

    NearestPlaceCallback(GoogleMapSearchFragment owner, String placeId){
        this.owner = owner;
        this.placeId = placeId;
    }
    @Override
    public void onSuccess() {
        // A success with no location posts an error event with the API error string instead of
        // choosing anything.
        if (owner.placeDetails.getLocation()!=null){
            if (owner.awaitingNearest){
                // The location and its ID are appended at the same index, which keeps pairs
                // aligned whatever order the responses arrive in.
                owner.suggestionLocations.add(owner.placeDetails.getLocation());
                owner.suggestionPlaceIds.add(placeId);
                // The choice runs only when the number of collected locations equals the number of
                // place IDs. For example, with 3 IDs it runs on the third successful callback.
                if (owner.suggestionLocations.size() == owner.placeIds.size()){
                    double minimumDistance = Double.MAX_VALUE;
                    // Only place IDs are stored, so the nearest one is fetched again to load its details.
                    String nearestPlace = "";
                    // Starting from Double.MAX_VALUE, any finite distance replaces it. For
                    // example, distances 4.2, 1.7 and 3.0 select index 1.
                    for(int i = 0; i < owner.placeIds.size(); i++){
                        double distanceFromUser = MapFragment.distanceBetween(owner.currentLocation, owner.suggestionLocations.get(i));
                        if (distanceFromUser < minimumDistance) {
                            minimumDistance = distanceFromUser;
                            nearestPlace = owner.suggestionPlaceIds.get(i);
                        }
                    }
                    // The flag is cleared before the second lookup, so that lookup's callback
                    // takes the onPlaceChosen branch.
                    owner.awaitingNearest = false;
                    owner.lookupPlace(nearestPlace);
                }
            }else{
                owner.onPlaceChosen(placeId);
            }

        }else{
            BusHolder.getBus().post(new BusEvent(46, VelvoZoApplication.getAppContext().getString(R.string.google_map_search_api_error)));
        }
    }

    @Override
    public void onError() {

    }
}
