/*
 * Reads an entire OkHttp response body as a String. FileDownloader exposes it as STRING_CONVERTER,
 * its text ResponseParser.
 */
package com.optimizely.network;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

final class StringResponseParser implements ResponseParser<String> {
    @Override
    public String parse(ResponseBody responseBody) throws IOException {
        return readString(responseBody);
    }

    public String readString(ResponseBody body) throws IOException {
        return body.string();
    }
}
