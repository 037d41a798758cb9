/*
 * Supplies the rows of the address field's drop-down from its own suggestions list instead of
 * ArrayAdapter's internal storage. The list starts as the session's saved addresses and is
 * replaced by PlaceSuggestionFilter. It keeps the fragment's placeIds in step, so row i and
 * placeIds entry i refer to the same place.
 */
package com.velvozo.mobile.fragments;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.velvozo.mobile.api.UserSession;

import java.util.ArrayList;

class PlaceSuggestionAdapter extends ArrayAdapter implements Filterable {
    ArrayList<String> suggestions;
    final GoogleMapSearchFragment owner;
    @Override
    public Object getItem(int index) {
        // Overridden, together with getCount, so the drop-down reads from suggestions.
        return getSuggestion(index);
    }

    public PlaceSuggestionAdapter(GoogleMapSearchFragment owner, Context context, int resource) {
        super(context, resource);
        this.owner = owner;
    }

    /**
     * Updates Fragment's data and adapter data from the session.
     */
    public void refreshFromSession(){
        // Both lists are reloaded together so the addresses and the place IDs stay index-aligned.
        suggestions = UserSession.getInstance().getAddresses();
        owner.placeIds = UserSession.getInstance().getPlaceIds();
    }

    @Override
    public int getCount() {
        // On first use the saved addresses and their IDs are loaded from the session, so the list
        // is never null after this.
        if (suggestions == null) {
            suggestions = UserSession.getInstance().getAddresses();
            owner.placeIds = UserSession.getInstance().getPlaceIds();
        }
        return suggestions.size();
    }

    public String getSuggestion(int index) {
        return suggestions.get(index);
    }

    @Override
    public Filter getFilter() {
        // A new filter is created on every call. Each filter writes its results back into this
        // adapter.
        return new PlaceSuggestionFilter(this);
    }

}
