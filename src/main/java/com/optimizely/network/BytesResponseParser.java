/*
 * Reads an entire OkHttp response body into a byte array. FileDownloader exposes it as
 * BYTES_CONVERTER, its byte-producing ResponseParser.
 */
package com.optimizely.network;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

final class BytesResponseParser implements ResponseParser<byte[]> {
    @Override
    public byte[] parse(ResponseBody responseBody) throws IOException {
        return readBytes(responseBody);
    }

    public byte[] readBytes(ResponseBody body) throws IOException {
        return body.bytes();
    }
}
