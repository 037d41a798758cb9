// Stand-in for Google Tag Manager's TagManager (Play services, not served): loads a container from
// the app's default-container resource only and hands its holder to the callback.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.d.g;

import java.io.IOException;
import java.io.InputStream;

public class TagManager {
    private final Context context;

    private TagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TagManager getInstance(Context context) {
        return new TagManager(context);
    }

    /** The holder's status fails when the default container resource can't be read. */
    public PendingResult<g> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Status status;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            status = in.read() >= 0 ? Status.SUCCESS : new Status(8);
        } catch (IOException | Resources.NotFoundException e) {
            status = new Status(8);
        }
        return new PendingResult<>(new g(containerId, status));
    }
}
