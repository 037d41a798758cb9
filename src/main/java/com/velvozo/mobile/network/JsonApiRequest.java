/*
 * Volley request that parses both success and error bodies as JSON objects. A success body becomes
 * a JSONObject passed to the ResponseListener. An error response with a status other than 200 is
 * turned into an ApiError carrying the server's error code and message. It declares a UTF-8 JSON
 * body and relies on ApiRequest for the URL, headers and delivery tracking.
 */
package com.velvozo.mobile.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the raw ApiRequest type, so deliverResponse receives Object and casts it to the
 * JSONObject that parseNetworkResponse below produces.
 */
@SuppressWarnings("unchecked")
public class JsonApiRequest extends ApiRequest {
    /**
     * Sent as the request Content-Type, matching the UTF-8 encoding that ApiRequest.getBody uses.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(Object object) {
        this.notifyListener((JSONObject) object);
    }

    public JsonApiRequest(int method, String endpoint, String body, ResponseListener<JSONObject> listener, Response.ErrorListener error) {
        // A null base makes ApiRequest use its default base.
        this(method, null, endpoint, body, listener, error);
    }

    public JsonApiRequest(int method, String urlBase, String endpoint, String body, ResponseListener<JSONObject> listener, Response.ErrorListener error) {
        super(method, urlBase, endpoint, body, error);
        // This assignment is needed because notifyListener and ApiRequest.markDelivered both call
        // listener without a null check.
        this.listener = listener;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        VolleyError result;
        // A missing response, or a response with status 200, gets Volley's default handling; only
        // other statuses have their body parsed, for example a 400 with a JSON body.
        if (volleyError.networkResponse == null || volleyError.networkResponse.statusCode == 200)
            result = super.parseNetworkError(volleyError);
        else {
            try {
                JSONObject json = parseJson(volleyError.networkResponse);
                // The ApiError is built with the status code only, so the original error's network
                // response is not carried over.
                result = super.parseNetworkError(new ApiError(json, volleyError.networkResponse.statusCode));
            }
            catch (Exception ex){
                Log.d("SimpleXmlRequest", ex.getMessage());
                // A body that is not a JSON object leaves the original VolleyError in place.
                result = volleyError;
            }
        }
        return result;
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            JSONObject json = parseJson(response);
            result = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException ex) {
            Log.w("SimpleXmlRequest", "JSONException " + ex.getMessage());
            result = Response.error(new ParseError(ex));
        } catch (IOException ioe) {
            Log.w("SimpleXmlRequest", "I/O exeption: " + ioe.getMessage());
            result = Response.error(new ParseError(ioe));
        } catch (Exception e) {
            Log.w("SimpleXmlRequest", "I/O exeption: " + e.getMessage());
            result = Response.error(new VolleyError(e.getMessage()));
        }
        return result;
    }

    protected void notifyListener(JSONObject json) {
        this.listener.onResponse(json);
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    private JSONObject parseJson(NetworkResponse response) throws IOException, JSONException {
        InputStream in = new ByteArrayInputStream(response.data);

        // Collect all bytes first so multi-byte characters are not split between chunks
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] temp;
        while (in.available() != 0) {
            // For a ByteArrayInputStream, available() is the count of unread bytes, so the loop
            // copies in chunks of at most 1024. For example, a 2500-byte body is copied as 1024,
            // 1024 and 452.
            temp = new byte[in.available() < 1024 ? in.available() : 1024];
            in.read(temp);
            out.write(temp, 0, temp.length);
        }
        // The whole array is decoded once as UTF-8, and a body that is not a JSON object throws
        // JSONException.
        return new JSONObject(new String(out.toByteArray(), "UTF-8"));

    }
}
