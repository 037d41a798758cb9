/*
 * Holds the leases returned for a profile and sends the find and create requests. A find reply
 * replaces the whole list through parseLeases. A create reply only records the success flag and
 * the new objectId through parseResponse. Error listeners in this package write success, errorCode
 * and errorMessage here, and the lookup methods read the stored list without changing it.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;
import com.velvozo.mobile.utils.AdjustEvents;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaseList {
    boolean success;
    /**
     * Cleared and refilled in place by parseLeases, so the list returned by getLeases reflects
     * later finds.
     */
    private final List<Lease> leases = new ArrayList<Lease>();
    private long objectId;
    String errorCode;
    String errorMessage;

    /**
     * The list is cleared only when a leases array is present. A malformed element stops the loop
     * and keeps the leases already added, so a failure can leave a partial list.
     */
    void parseLeases(JSONObject leaseObject) {
        try {
            if (leaseObject.has("success")) {
                success = leaseObject.getBoolean("success");
            }
            if (leaseObject.has("leases")) {
                JSONArray leases = leaseObject.getJSONArray("leases");
                this.leases.clear();
                for (int i = 0; i < leases.length(); i++) {
                    JSONObject lease = leases.getJSONObject(i);
                    this.leases.add(new Lease(lease));
                }
            }
        } catch (JSONException e) {
            Log.d("LeasesList", "Error from parsing ", e);
        }
    }

    /**
     * Used for the create reply. The new id is read from response.objectId, and missing keys leave
     * the old values.
     */
    final void parseResponse(JSONObject object) {
        try {
            if (object.has("success")) {
                success = object.getBoolean("success");
            }

            if (object.has("response")) {
                JSONObject response = object.getJSONObject("response");
                if (response.has("objectId")) {
                    objectId = response.getLong("objectId");
                }
            }
        } catch (JSONException e) {
            Log.d("LeasesList", "Error from parsing ", e);
        }
    }

    /**
     * Always asks for both upcoming and allUpcoming leases. refDateStr must not be null, because
     * buildFindBody calls equals on it; an empty string leaves the field out.
     */
    public void findLeases(LeasesFindCallback callback, Object tag, String profileId, String refDateStr) {
        String uri = "leases/find";
        JsonApiRequest req = new JsonApiRequest(Request.Method.POST, uri,
                buildFindBody(profileId, true, true, refDateStr),
                new LeasesFindSuccessListener(this, callback),
                new LeasesFindErrorListener(this, callback));
        // Add the request to the RequestQueue.
        VelvoZoApplication.getInstance().addToRequestQueue(req, tag);
    }

    public void createLease(LeasesCreateCallback callback, Object tag,
                            String beginDate, String endDate, long addressId, String profileId,
                            boolean citeeCover, boolean citeeCoverByHour, boolean citeeCoverHourlyAllTrips) {
        // Records an analytics event before the request is queued, so the event is recorded even
        // when creation later fails.
        AdjustEvents.trackEvent("lqk8yi");
        String uri = "leases";
        JsonApiRequest req = new JsonApiRequest(Request.Method.POST, uri,
                buildCreateBody(beginDate, endDate, addressId, profileId,
                        citeeCover, citeeCoverByHour, citeeCoverHourlyAllTrips),
                new LeasesCreateSuccessListener(this, callback),
                new LeasesCreateErrorListener(this, callback));
        // Add the request to the RequestQueue.
        VelvoZoApplication.getInstance().addToRequestQueue(req, tag);
    }

    /**
     * Joins strings without escaping, so values must not contain quotes. Example: profile p1 with
     * an empty date gives an object holding profileId p1 and both flags set to true, spread over
     * several lines.
     */
    private String buildFindBody(String profileId, boolean upcoming, boolean allUpcoming, String refDateStr) {
        String jsonString = "";
        jsonString = jsonString + "{\n";
        if (!refDateStr.equals("")) {
            jsonString += "\"refDateStr\" : \"" + refDateStr + "\",\n";
        }
        jsonString += "\"profileId\" : \"" + profileId + "\",\n";
        jsonString += "\"allUpcoming\" : " + String.valueOf(allUpcoming) + ",\n";
        jsonString += "\"upcoming\" : " + String.valueOf(upcoming) + "\n";

        jsonString += "}";

        return jsonString;
    }

    /**
     * The three cover flags are written as bare booleans, while from, to, addressId and profileId
     * are quoted strings, so addressId 7 becomes "7".
     */
    private String buildCreateBody(String from, String to, long addressId, String profileId,
                                   boolean citeeCover, boolean citeeCoverByHour,
                                   boolean citeeCoverHourlyAllTrips) {
        String jsonString = "";
        jsonString = jsonString + "{\n";
        jsonString += "\"citeeCover\" : " + citeeCover + ",\n";
        jsonString += "\"citeeCoverHourly\" : " + citeeCoverByHour + ",\n";
        jsonString += "\"citeeCoverHourlyAllTrips\" : " + citeeCoverHourlyAllTrips + ",\n";
        jsonString += "\"from\" : \"" + from + "\",\n";
        jsonString += "\"to\" : \"" + to + "\",\n";
        jsonString += "\"addressId\" : \"" + String.valueOf(addressId) + "\",\n";
        jsonString += "\"profileId\" : \"" + profileId + "\"\n";
        jsonString += "}";

        return jsonString;
    }

    public List<Lease> getLeases() {
        return leases;
    }

    public long getObjectId() {
        return objectId;
    }

    /**
     * Returns a new list on each call. Example: at 12:00 the cut-off is 11:00, so a lease ending
     * 11:30 is kept and one ending exactly 11:00 is not, because endsAfter is strict.
     */
    public List<Lease> getUpcomingLeases() {
        Date now = new Date();
        now.setTime(now.getTime() - (1000 * 60 * 60));  // show also leases that ended in the last hour
        List<Lease> upcomingLeases = new ArrayList<Lease>();
        for (Lease lease : leases) {
            if (lease.endsAfter(now)) {
                upcomingLeases.add(lease);
            }
        }
        return upcomingLeases;
    }

    /**
     * Searches in list order and returns the first match, or null when no lease has the id.
     */
    public Lease findById(long leaseId) {
        for (Lease lease : leases) {
            if (lease.getId() == leaseId) {
                return lease;
            }
        }
        return null;
    }
}
