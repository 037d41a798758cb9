package com.velvozo.mobile.network;

import com.android.volley.toolbox.HurlStack;

/**
 * The app's Volley stack: every request URL passes through the current {@link UrlTransformer},
 * which is the setting that points the app at another server (none by default).
 */
public class CustomHttpStack extends HurlStack {
    /**
     * Null means URLs go out unchanged.
     */
    private static UrlTransformer urlTransformer;

    public CustomHttpStack() {
        super(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // The field is read once into a local, so a change between the null check and the
                // call cannot make it null.
                UrlTransformer transformer = urlTransformer;
                return transformer == null ? originalUrl : transformer.transformUrl(originalUrl);
            }
        });
    }

    /**
     * Passing null restores the original URLs for later requests.
     */
    public static void setUrlTransformer(UrlTransformer transformer) {
        urlTransformer = transformer;
    }

    /** The URL as the current setting rewrites it, for requests made outside Volley. */
    public static String rewrite(String url) {
        // Same single read as in the stack's rewriter, so both rewrite alike.
        UrlTransformer transformer = urlTransformer;
        return transformer == null ? url : transformer.transformUrl(url);
    }
}
