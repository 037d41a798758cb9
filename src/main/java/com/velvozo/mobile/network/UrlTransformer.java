/*
 * Contract for mapping one URL string to another.
 */
package com.velvozo.mobile.network;

public interface UrlTransformer {
    String transformUrl(String originalUrl);
}
