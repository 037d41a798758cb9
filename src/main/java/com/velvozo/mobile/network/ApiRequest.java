/*
 * Base Volley request for the app's API. It builds the URL from a base and an endpoint, adds
 * authorization and user-agent headers, encodes the body as UTF-8 and reports delivery to its
 * ResponseListener. Subclasses assign listener and supply parsing and delivery; the default parse
 * hands back the raw response bytes as T. Requests are not cached and use a 30-second timeout with
 * no retries.
 */
package com.velvozo.mobile.network;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.api.UserSession;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest<T> extends Request<T> {
    private String endpoint;
    private String url;
    private String body;
    private Priority priority = Priority.NORMAL;
    protected ResponseListener<T> listener;
    private boolean dispatched = false;

    public ApiRequest(int method, String urlBase, String endpoint, String body, Response.ErrorListener error) {
        // The URL given to super is null because Volley reads it through getUrl, which is
        // overridden below.
        super(method, null, error);
        this.endpoint = endpoint;
        // buildUrl reads endpoint, so endpoint must be assigned before this call.
        this.url = buildUrl(urlBase);
        this.body = body;
        setShouldCache(false);
        // 30000 ms initial timeout, zero retries and a backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.f));
    }

    private String buildUrl(String urlBase) {
        // The base and endpoint are joined with no separator, so one of them must supply the
        // slash. A null base falls back to the built-in default base.
        if (urlBase != null)
            return String.format("%s%s", urlBase, endpoint);
        return String.format("%s%s", "https://api.fleet.example/v2/", endpoint);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getCacheKey() {
        // Only the endpoint forms the key, so requests to one endpoint share it even with
        // different bases or bodies.
        return endpoint;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        PackageInfo packageInfo = null;
        try {
            packageInfo = VelvoZoApplication.getAppContext().getPackageManager().getPackageInfo(VelvoZoApplication.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the agent keeps the app prefix with no version after the
        // slash.
        String userAgent = packageInfo != null ? "ExampleApp/" + packageInfo.versionName :
                "ExampleApp/";

        // The header is added only for a non-null, non-empty session token, which is sent after
        // the "CTC " prefix.
        if (UserSession.getInstance().getToken() != null && !UserSession.getInstance().getToken().equals("")) {
            headers.put("Authorization", "CTC " + UserSession.getInstance().getToken());
        }
        // The platform http.agent property follows after a space; if it is unset, string
        // concatenation appends the text "null".
        headers.put("User-Agent", userAgent + " " + System.getProperty("http.agent"));
        return headers;
    }

    @Override
    public byte[] getBody() {

        byte[] result = null;
        try {
            // A null body yields a null array, meaning the request has no body.
            result = body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
        }
        return result;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The raw response bytes are returned as T with an unchecked cast, so a subclass that
        // keeps this parse receives byte[] at delivery.
        return Response.success(
                (T) response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void markDelivered() {
        // dispatched is set before the cancel check, so hasHadResponseDelivered reports true even
        // for a cancelled request. The listener is skipped only in that cancelled case.
        dispatched = true;
        if (this.isCanceled()) {
            return;
        }
        // listener must have been assigned by the subclass, because it is called here with no null
        // check.
        this.listener.onRequestFinished(this);
    }

    @Override
    public boolean hasHadResponseDelivered() {
        return this.dispatched;
    }

}
