package com.velvozo.mobile.api;

/**
 * The screen side of {@link PromotionsCallback}: ready and failed stand for success and error.
 */
public interface PromotionsListener extends PromotionsCallback {
    void onPromotionsReady();

    void onPromotionsFailed();

    /**
     * Implementers write only the two promotion methods; these defaults route the callback into
     * them.
     */
    @Override
    default void onSuccess() {
        onPromotionsReady();
    }

    @Override
    default void onError() {
        onPromotionsFailed();
    }
}
