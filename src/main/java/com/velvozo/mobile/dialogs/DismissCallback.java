/*
 * Lets a caller react after a TemplateDialog has been dismissed by any path.
 */
package com.velvozo.mobile.dialogs;

public interface DismissCallback {
	public void onDismissed(TemplateDialog fragment);
}
