package com.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.Map;

/**
 * Volley's Request under the obfuscated name. Volley calls the real methods; each hands on to the
 * obfuscated one that the app overrides.
 */
public abstract class p<T> extends Request<T> {
    public p(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public void a(boolean shouldCache) {
        setShouldCache(shouldCache);
    }

    public void a(RetryPolicy retryPolicy) {
        setRetryPolicy(retryPolicy);
    }

    public void a(Object tag) {
        setTag(tag);
    }

    public String d() {
        return super.getUrl();
    }

    @Override
    public String getUrl() {
        return d();
    }

    public String e() {
        return super.getCacheKey();
    }

    @Override
    public String getCacheKey() {
        return e();
    }

    public Map<String, String> i() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getHeaders() {
        return i();
    }

    public String p() {
        return super.getBodyContentType();
    }

    @Override
    public String getBodyContentType() {
        return p();
    }

    public byte[] q() {
        return null;
    }

    @Override
    public byte[] getBody() {
        return q();
    }

    public r s() {
        return r.NORMAL;
    }

    @Override
    public Priority getPriority() {
        return Priority.valueOf(s().name());
    }

    public void g() {
        super.markDelivered();
    }

    @Override
    public void markDelivered() {
        g();
    }

    public boolean h() {
        return super.hasHadResponseDelivered();
    }

    @Override
    public boolean hasHadResponseDelivered() {
        return h();
    }

    public boolean w() {
        return isCanceled();
    }

    protected abstract v<T> a(m response);

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return a(new m(response)).response;
    }

    protected ac a(ac error) {
        return error;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        return a(error instanceof ac ? (ac) error : new ac(error));
    }

    protected abstract void b(T response);

    @Override
    protected void deliverResponse(T response) {
        b(response);
    }
}
