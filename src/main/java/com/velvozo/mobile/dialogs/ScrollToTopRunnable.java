/*
 * Posted by TemplateDialog.onResume to scroll the dialog's scroll view back to the top.
 */
package com.velvozo.mobile.dialogs;

class ScrollToTopRunnable implements Runnable {
	final TemplateDialog dialog;
	
	ScrollToTopRunnable(TemplateDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.scrollView.setScrollY(0);
	}
}
