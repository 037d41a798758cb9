/* Stand-in for Google Tag Manager (the service can't be had here): one data layer per process; a
 * container loads only from the app's default-container resource. */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.InputStream;

public class TagManager {
    private static TagManager instance;
    private final DataLayer dataLayer = new DataLayer();
    private Context context;

    public static TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** The holder's status fails when the default container resource can't be read. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Status status;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            status = in.read() >= 0 ? Status.SUCCESS : new Status(8);
        } catch (IOException | Resources.NotFoundException e) {
            status = new Status(8);
        }
        return new PendingResult<>(new ContainerHolder(status));
    }
}
