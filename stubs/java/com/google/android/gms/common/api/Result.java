// Stand-in for Google Play services (not served): the outcome of an asynchronous call.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
