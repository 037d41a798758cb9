// Stand-in for Google Play services (not served): receives a PendingResult's outcome.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
