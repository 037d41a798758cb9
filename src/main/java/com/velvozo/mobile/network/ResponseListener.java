package com.velvozo.mobile.network;

import com.android.volley.Response;

/**
 * The finish hook is empty by default, so subclasses override it only when they need it. A
 * delivered response reaches whichever of the three success forms the subclass overrides.
 */
public abstract class ResponseListener<T> implements Response.Listener<T> {
    public void onRequestFinished(ApiRequest request){

    }

    @Override
    public void onResponse(T response) {
        onRequestFinished(response);
        onSuccess(response);
    }

    public void onRequestFinished(T response) {
    }

    public void onSuccess(T response) {
    }
}
