/*
 * Performs a blocking HTTP GET with a caller-supplied OkHttpClient and turns the body into a T
 * through the configured ResponseParser. download first configures the client, then builds and
 * executes the request. It maps the outcome to a Pair of result and code. Success gives the parsed
 * value with -1. An unsuccessful status, a missing body or an exception gives null with a numeric
 * code. Each failing path is caught and mapped, so callers receive a Pair instead of an exception.
 */
package com.optimizely.network;

import android.util.Pair;

import com.optimizely.Optimizely;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FileDownloader<T> {
    private final Optimizely optimizely;
    private final int timeoutMillis;
    private final ResponseParser<T> parser;

    public FileDownloader(Optimizely optimizely, int timeoutMillis, ResponseParser<T> parser){
        this.optimizely = optimizely;
        this.timeoutMillis = timeoutMillis;
        this.parser = parser;
    }

    public static final ResponseParser<String> STRING_CONVERTER = new StringResponseParser();

    public static final ResponseParser<byte[]> BYTES_CONVERTER = new BytesResponseParser();

    /**
     * This method is un-managed. It does not manage state. It just does what it is asked to do and returns the result.
     * @param client OkHttpClient to use for the request
     * @param url URL to download
     * @return Pair of <result, error code>. On success the error code is -1; on error the result is null.
     */
    public Pair<T, Integer> download(OkHttpClient client, String url){
        // These setters change the client object passed in, so the timeout and the disabled retry
        // stay in effect for that client's later calls.
        client.setConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        client.setRetryOnConnectionFailure(false);

        Pair<T, Integer> result;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            optimizely.logDebug("OptimizelyNetworkUtil", "Executing request %s", request.urlString());

            Response response = client.newCall(request).execute();

            ResponseBody body = response.body();
            // The finally block closes the body whether parsing succeeds or throws, so the
            // response resources are released on every path once a body exists.
            try {
                if (!response.isSuccessful()) {
                    result = new Pair<T, Integer>(null, 3587);
                } else if (body == null) {
                    result = new Pair<T, Integer>(null, 3737);
                } else {
                    result = new Pair<>(this.parser.parse(body), -1);
                }
            }finally {
                if(body != null){
                    body.close();
                }
            }

        } catch (IOException e) {
            // Connection failures, timeouts and any IOException thrown by the parser land here,
            // because parse is called inside the outer try.
            optimizely.log(true, "OptimizelyNetworkUtil", "Unable to download file : %1$s", e.getMessage());
            result = new Pair<T, Integer>(null, 3586);
        } catch(SecurityException e){
            optimizely.log(true, "OptimizelyNetworkUtil", "Cannot download file, possibly INTERNET permission not available. Got exception: %1$s", e.getLocalizedMessage());
            result = new Pair<T, Integer>(null, 3585);
        }catch (Exception e){
            // Any other runtime failure, such as an invalid URL rejected by the request builder,
            // maps to 3737, the same code as a missing body.
            optimizely.log(true, "OptimizelyNetworkUtil", "Cannot download file, with exception: %1$s", e.getLocalizedMessage());
            result = new Pair<T, Integer>(null, 3737);
        }
        return result;
    }
}
