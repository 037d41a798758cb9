package com.velvozo.mobile.network;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.a.a.a.j;
import com.a.a.ad;
import com.a.a.m;
import com.a.a.p;
import com.a.a.r;
import com.a.a.v;
import com.android.volley.Response;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.api.UserSession;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base request carrying the endpoint, the full URL, an optional body, and a dispatched flag.
 */
public abstract class ApiRequest<T> extends p<T> {
    private String endpoint;
    private String url;
    private String body;
    private r priority = r.NORMAL;
    protected ResponseListener<T> listener;
    private boolean dispatched = false;

    public ApiRequest(int method, String urlBase, String endpoint, String body, Response.ErrorListener error) {
        super(method, null, error);
        this.endpoint = endpoint;
        this.url = buildUrl(urlBase);
        this.body = body;
        a(false);
        // Timeout is 30000 ms with 0 retries and backoff multiplier 1.
        a(new com.a.a.f(30000, 0, 1.f));
    }

    private String buildUrl(String urlBase) {
        // A null base falls back to the default host; the endpoint is appended as given, so it
        // must not start with a slash.
        if (urlBase != null)
            return String.format("%s%s", urlBase, endpoint);
        return String.format("%s%s", "https://api.fleet.example/v2/", endpoint);
    }

    @Override
    public String d() {
        return url;
    }

    @Override
    public String e() {
        return endpoint;
    }

    @Override
    public Map<String, String> i() {
        Map<String, String> headers = new HashMap<>();

        PackageInfo packageInfo = null;
        try {
            packageInfo = VelvoZoApplication.getAppContext().getPackageManager().getPackageInfo(VelvoZoApplication.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the agent is sent with the bare prefix and no version.
        String userAgent = packageInfo != null ? "ExampleApp/" + packageInfo.versionName :
                "ExampleApp/";

        // The Authorization header is added only when a non-empty token exists.
        if (UserSession.getInstance().getToken() != null && !UserSession.getInstance().getToken().equals("")) {
            headers.put("Authorization", "CTC " + UserSession.getInstance().getToken());
        }
        headers.put("User-Agent", userAgent + " " + System.getProperty("http.agent"));
        return headers;
    }

    @Override
    public byte[] q() {

        byte[] result = null;
        try {
            // A null body gives a null payload instead of an empty array.
            result = body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            ad.d("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
        }
        return result;
    }

    @Override
    public r s() {
        return priority;
    }

    @Override
    protected v<T> a(m response) {
        return v.a(
                response.b,
                j.a(response));
    }

    @Override
    public void g() {
        // The flag is set before the cancel check, so even a cancelled request counts as
        // dispatched.
        dispatched = true;
        if (this.w()) {
            return;
        }
        this.listener.onRequestFinished(this);
    }

    @Override
    public boolean h() {
        return this.dispatched;
    }

}
