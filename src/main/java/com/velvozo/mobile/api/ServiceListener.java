/*
 * Listener contract with separate notifications for a finished and for a cancelled operation.
 */
package com.velvozo.mobile.api;

public interface ServiceListener {

    public void onFinished();

    public void onCancelled();
}
