/*
 * Logs each outgoing request, and its body when one exists, to the Android debug log under one
 * tag. It then passes the request unchanged down the OkHttp interceptor chain.
 */
package com.optimizely.network;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (request != null) {
            Log.d("OptimizelyNetworkDebug", request.toString());
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                // The body is copied into an in-memory buffer and decoded with the platform
                // default charset. A write failure skips only the body logging, and the request
                // still proceeds.
                Buffer buffer = new Buffer();
                try {
                    requestBody.writeTo(buffer);
                    Log.d("OptimizelyNetworkDebug", buffer.readString(Charset.defaultCharset()));
                } catch (IOException ignored) {}
            }
        }

        // An IOException from proceed reaches the caller as the call's failure.
        return chain.proceed(request);
    }
}
