package com.android.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialog with a title, a message and "Yes"/"No" buttons answering BUTTON_POSITIVE and
 * BUTTON_NEGATIVE to one listener.
 */
public class YesNoDialog {

	private AlertDialog.Builder builder;

	/**
	 * Both buttons report to this one listener. It tells them apart by the which argument,
	 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public YesNoDialog(Context context, DialogInterface.OnClickListener listener, int titleId,
			String message) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(titleId);
		builder.setMessage(message);
		builder.setPositiveButton("Yes", listener);
		builder.setNegativeButton("No", listener);
	}

	public void show() {
		builder.show();
	}
}
