/*
 * Which of a TemplateDialog's two buttons was pressed; any other view counts as negative.
 */
package com.velvozo.mobile.dialogs;

public enum ButtonType {
	POSITIVE_BUTTON,
	NEGATIVE_BUTTON
}
