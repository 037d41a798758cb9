package com.optimizely.network;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * Parses the response body and returns it as an object of type T
 * @param <T> type of returned object
 */
public interface ResponseParser<T> {
    /**
     * Implementations may read the body fully; the caller closes it afterwards.
     */
    T parse(ResponseBody responseBody) throws IOException;
}
