/*
 * Defines the outcomes for deleting a lease and for subscribing it to cover; each pair is called
 * by its own listeners.
 */
package com.velvozo.mobile.api;

public interface LeaseActionCallback {
    public void onDeleted();
    public void onDeleteError();
    public void onSubscribed();
    public void onSubscribeError();
}
