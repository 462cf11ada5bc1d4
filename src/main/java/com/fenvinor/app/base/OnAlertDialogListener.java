/*
 * Listener for the confirm and dismiss buttons of an alert dialog.
 */
package com.fenvinor.app.base;

public interface OnAlertDialogListener {
	public void handleOkClick();

	public void handleDismissClick();
}
