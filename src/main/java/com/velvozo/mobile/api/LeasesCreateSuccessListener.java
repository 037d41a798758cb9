/*
 * Success handler for lease creation that also serves as its own find callback. It records the new
 * objectId on the LeaseList, asks the user session to reload reservations with itself as the
 * callback, and reports creation only once that reload ends.
 */
package com.velvozo.mobile.api;

import org.json.JSONObject;

import com.velvozo.mobile.network.ResponseListener;

class LeasesCreateSuccessListener extends ResponseListener<JSONObject> implements LeasesFindCallback {
    final LeaseList leaseList;
    final LeasesCreateCallback callback;

    LeasesCreateSuccessListener(LeaseList leaseList, LeasesCreateCallback callback) {
        super();
        this.leaseList = leaseList;
        this.callback = callback;
    }

    @Override
    public void onRequestFinished(JSONObject response) {
        leaseList.parseResponse(response);
        UserSession.getInstance().loadReservationsFor(this);
    }

    @Override
    public void onFound() {
        callback.onCreated();
    }

    /**
     * A failed reload still reports onCreated, because the create request itself has already
     * succeeded by this point.
     */
    @Override
    public void onFindError() {
        callback.onCreated();
    }
}
