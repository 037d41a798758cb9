/*
 * Lets a caller react when a TemplateDialog reports a cancel.
 */
package com.velvozo.mobile.dialogs;

public interface CancelCallback {
	public void onCancelled(TemplateDialog fragment);
}
