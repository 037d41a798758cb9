// Stand-in for Google Tag Manager's ContainerHolder (obfuscated name): the container's load status.
package com.google.android.gms.d;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class g implements Result {
    private final Status status;

    public g(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
