package com.velvozo.mobile.network;

import com.a.a.x;

/**
 * The finish hook is empty by default, so subclasses override it only when they need it.
 */
public abstract class ResponseListener<T> implements x<T> {
    public void onRequestFinished(ApiRequest request){

    }
}
