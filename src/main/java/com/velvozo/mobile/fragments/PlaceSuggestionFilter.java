/*
 * Produces the drop-down contents for the address field. A null constraint selects the session's
 * saved addresses, and any other text is sent to fetchPredictions. performFiltering runs on the
 * Filter's worker thread, and publishResults applies the outcome to the adapter on the UI thread.
 */
package com.velvozo.mobile.fragments;

import android.widget.Filter;

import com.velvozo.mobile.api.UserSession;

import java.util.ArrayList;

class PlaceSuggestionFilter extends Filter{
    final PlaceSuggestionAdapter owner;

    PlaceSuggestionFilter(PlaceSuggestionAdapter owner){
        this.owner = owner;
    }
    @Override
    protected FilterResults performFiltering(CharSequence cs) {
        FilterResults filterResults = new FilterResults();
        synchronized (filterResults) {
            ArrayList<String> suggestions;
            // Any non-null text, including an empty string, goes to the Places request. Only a
            // null constraint falls back to the saved addresses.
            if (cs != null) {
                owner.owner.showingSavedAddresses = false;
                // fetchPredictions also replaces the fragment's placeIds, so the new IDs exist
                // before the rows are published.
                suggestions = owner.owner.fetchPredictions(cs.toString());
            }
            else {
                owner.owner.showingSavedAddresses = true;
                suggestions = UserSession.getInstance().getAddresses();
            }
            filterResults.values = suggestions;
            // fetchPredictions returns null when the request fails
            filterResults.count = suggestions != null ? suggestions.size() : 0;
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence cs, FilterResults filterResults) {
        // With zero results or a failed request, the old suggestions stay in place and the adapter
        // is only invalidated.
        if (filterResults != null && filterResults.count > 0) {
            owner.suggestions = (ArrayList<String>) filterResults.values;
            owner.notifyDataSetChanged();
        }
        else {
            owner.notifyDataSetInvalidated();
        }
    }
}
