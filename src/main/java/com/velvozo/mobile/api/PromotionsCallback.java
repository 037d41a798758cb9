/*
 * Told by the Promotions listeners whether the promotion fetch succeeded.
 */
package com.velvozo.mobile.api;

public interface PromotionsCallback
{
	void onSuccess();
	void onError();
}
