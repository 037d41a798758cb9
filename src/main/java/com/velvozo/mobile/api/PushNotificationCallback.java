/*
 * Reports push register or unregister results; listeners skip it when null.
 */
package com.velvozo.mobile.api;

public interface PushNotificationCallback
{
	void onRegisterSuccess();
	void onUnregisterSuccess();
	void onError();
}
