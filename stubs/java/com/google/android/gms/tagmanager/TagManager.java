/*
 * Stand-in for Google Tag Manager (the service can't be had here): one data layer per process; a
 * container "loads" from the default container resource the app names (nothing is fetched).
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class TagManager {
    private static TagManager instance;
    private final DataLayer dataLayer = new DataLayer();
    private Context context;

    public static TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        if (context != null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /** Succeeds when the default container resource exists, as there is no server to load from. */
    public PendingResult<com.google.android.gms.d.g> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Status status;
        try {
            context.getResources().getResourceName(defaultContainerResourceId);
            status = Status.SUCCESS;
        } catch (Resources.NotFoundException e) {
            status = new Status(13);
        }
        return new PendingResult<com.google.android.gms.d.g>(new com.google.android.gms.d.g(containerId, status));
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
