package com.velvozo.mobile.network;

import com.a.a.x;

/**
 * The finish hook is empty by default, so subclasses override it only when they need it. A
 * delivered response reaches whichever of the three success forms the subclass overrides.
 */
public abstract class ResponseListener<T> implements x<T> {
    public void onRequestFinished(ApiRequest request){

    }

    @Override
    public void a(T response) {
        onRequestFinished(response);
        onResponse(response);
        onSuccess(response);
    }

    public void onRequestFinished(T response) {
    }

    public void onResponse(T response) {
    }

    public void onSuccess(T response) {
    }
}
