/*
 * Receives the dialog and which of its buttons was pressed, before dismissal.
 */
package com.velvozo.mobile.dialogs;

public interface ButtonCallback {
	public void onButtonClicked(TemplateDialog fragment, ButtonType buttonType);
}
