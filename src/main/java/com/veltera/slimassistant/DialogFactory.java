/*
 * Builds AlertDialog objects with preset title, message and button layouts. Each static method
 * fills a new builder and returns the created dialog without showing it, so the caller decides
 * when to show it.
 */
package com.veltera.slimassistant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogFactory
{
	public final static int EDIT_DIALOG = 1;
	
	/**
	 * Both buttons share one listener, which tells them apart by its which argument
	 * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
	 */
	public static Dialog createEditDialog(Context context, String title, View v, DialogInterface.OnClickListener OnClickListener)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
	    ad.setTitle(title)
	      .setView(v)
	      .setPositiveButton(context.getResources().getString(R.string.dialog_button_ok), OnClickListener)
	      .setNegativeButton(context.getResources().getString(R.string.dialog_button_cancel), OnClickListener);
	    
	    return ad.create();
	}
	
	public static Dialog createMessageDialog(Context context, String title, String message, String okStr)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
	    // Passing a null listener means the OK button only dismisses the dialog.
	    ad.setTitle(title).setMessage(message).setPositiveButton(okStr, null);	    
	    return ad.create();
	}

	public static Dialog createMessageDialog(Context context, String title, String okStr)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
	    // The title argument becomes the message body, and no title bar is set.
	    ad.setMessage(title).setPositiveButton(okStr, null);	    
	    return ad.create();
	}
	
	public static Dialog createAlertDialog(Context context, String title, String okStr, String cancelStr, DialogInterface.OnClickListener dialogAction)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
	    ad.setTitle(title)
	      .setPositiveButton(okStr, dialogAction)
	      .setNegativeButton(cancelStr, dialogAction);	    
	    return ad.create();
	}

	/**
	 * One listener receives the positive, neutral and negative clicks, told apart by the which
	 * argument.
	 */
	public static Dialog createReviewDialog(Context context, String title, String Message, String okStr, String laterStr, String cancelStr, DialogInterface.OnClickListener dialogAction)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
	    ad.setTitle(title).setMessage(Message)
	      .setPositiveButton(okStr, dialogAction)
	      .setNeutralButton(laterStr, dialogAction)
	      .setNegativeButton(cancelStr, dialogAction);	    
	    return ad.create();
	}
}
