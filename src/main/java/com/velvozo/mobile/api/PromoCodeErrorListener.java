package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ApiError;

/**
 * Unlike the credits error listener, this one posts no bus event.
 */
class PromoCodeErrorListener implements com.a.a.w {
	
	final CreditsCallback callback;
	final CreditsManager manager;

	PromoCodeErrorListener(CreditsManager manager, CreditsCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void a(com.a.a.ac error) {
		if (error instanceof ApiError) {
			ApiError apiError = (ApiError) error;
			manager.success = apiError.isSuccess();
			manager.errorCode = apiError.getErrorCode();
			manager.errorMessage = apiError.getErrorMessage();
		}
		callback.onFailure();
	}
}
