// Stand-in for Google Tag Manager's ContainerHolder (obfuscated name): the loaded container's id
// and load status.
package com.google.android.gms.d;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class g implements Result {
    private final String containerId;
    private final Status status;

    public g(String containerId, Status status) {
        this.containerId = containerId;
        this.status = status;
    }

    public String getContainerId() {
        return containerId;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
