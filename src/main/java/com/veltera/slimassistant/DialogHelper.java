/*
 * Builds AlertDialogs for a custom view, a plain message, two buttons or three buttons. Each
 * dialog is returned without being shown, so the caller must call show(). All buttons of one
 * dialog share a single listener, which tells them apart by the which argument (positive, neutral
 * or negative).
 */
package com.veltera.slimassistant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogHelper {

	public static Dialog createViewDialog(Context context, String title,
			View view, DialogInterface.OnClickListener listener) {
		// The OK and Cancel labels come from string resources, so the context must reach the app's
		// resources.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder
				.setTitle(title)
				.setView(view)
				.setPositiveButton(
						context.getResources().getString(R.string.dialog_button_ok),
						listener)
				.setNegativeButton(
						context.getResources().getString(R.string.dialog_button_cancel),
						listener);
		return alertDialogBuilder.create();
	}

	public static Dialog createMessageDialog(Context context, String message,
			String okButtonName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// With a null listener the button only dismisses the dialog.
		builder.setMessage(message).setPositiveButton(okButtonName, null);
		return builder.create();
	}

	public static Dialog createTwoButtonDialog(Context context, String title,
			String okButtonName, String cancelButtonName,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setPositiveButton(okButtonName, listener)
				.setNegativeButton(cancelButtonName, listener);
		return builder.create();
	}

	 
	public static Dialog createThreeButtonDialog(Context context,
			String title, String message, String okButtonName,
			String neutralButtonName, String cancelButtonName,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okButtonName, listener)
				.setNeutralButton(neutralButtonName, listener)
				.setNegativeButton(cancelButtonName, listener);

		return builder.create();
	}
}
