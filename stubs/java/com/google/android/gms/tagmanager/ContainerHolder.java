// Stand-in for Google Tag Manager's container holder: the container's load status.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Status status;

    public ContainerHolder(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
