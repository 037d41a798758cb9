package com.velvozo.mobile.network;

import android.util.Log;

import com.a.a.a.j;
import com.a.a.ac;
import com.a.a.m;
import com.a.a.o;
import com.a.a.v;
import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose success and error bodies are both parsed as JSON objects.
 */
@SuppressWarnings("unchecked")
public class JsonApiRequest extends ApiRequest {
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    @Override
    @SuppressWarnings("unchecked")
    protected void b(Object object) {
        JSONObject jsonObject  = (JSONObject) object;
        this.notifyListener(jsonObject);
    }

    public JsonApiRequest(int method, String endpoint, String body, ResponseListener<JSONObject> listener, Response.ErrorListener error) {
        this(method, null, endpoint, body, listener, error);
    }

    public JsonApiRequest(int method, String urlBase, String endpoint, String body, ResponseListener<JSONObject> listener, Response.ErrorListener error) {
        super(method, urlBase, endpoint, body, error);
        this.listener = listener;
    }

    @Override
    protected ac a(ac volleyError) {
        ac result;
        // Responses with no body, or with status 200, are handled normally; other statuses are
        // turned into ApiError when their body parses.
        if (volleyError.a == null || volleyError.a.a == 200)
            result = super.a(volleyError);
        else {
            try {
                JSONObject json = parseJson(volleyError.a);
                result = super.a(new ApiError(json, volleyError.a.a));
            }
            catch (Exception ex){
                Log.d("SimpleXmlRequest", ex.getMessage());
                // An unparseable error body leaves the original error in place.
                result = volleyError;
            }
        }
        return result;
    }


    @Override
    protected v<JSONObject> a(m response) {
        v<JSONObject> result;
        try {
            JSONObject jsonString = parseJson(response);
            result = v.a(jsonString, j.a(response));
        } catch (JSONException ex) {
            Log.w("SimpleXmlRequest", "JSONException " + ex.getMessage());
            result = v.a(new o(ex));
        } catch (IOException ioe) {
            Log.w("SimpleXmlRequest", "I/O exeption: " + ioe.getMessage());
            result = v.a(new o(ioe));
        } catch (Exception e) {
            Log.w("SimpleXmlRequest", "I/O exeption: " + e.getMessage());
            result = v.a(new ac(e.getMessage()));
        }
        return result;
    }

    protected void notifyListener(JSONObject json) {
        this.listener.onResponse(json);
    }

    @Override
    public String p() {
        return CONTENT_TYPE;
    }

    private JSONObject parseJson(m response) throws IOException, JSONException {
        InputStream in = new ByteArrayInputStream(response.b);

        // Collect all bytes first so multi-byte characters are not split between chunks
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] temp;
        // Reads in chunks of at most 1024 bytes until the in-memory stream runs out, then decodes
        // everything at once.
        while (in.available() != 0) {
            temp = new byte[in.available() < 1024 ? in.available() : 1024];
            in.read(temp);
            out.write(temp, 0, temp.length);
        }
        return new JSONObject(new String(out.toByteArray(), "UTF-8"));

    }
}
