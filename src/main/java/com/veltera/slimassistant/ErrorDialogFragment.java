package com.veltera.slimassistant;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class ErrorDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Get the error code and retrieve the appropriate dialog
		int errorCode = this.getArguments().getInt("dialog_error");

		return GooglePlayServicesUtil.getErrorDialog(errorCode, this.getActivity(),
				1001);
	}

	/**
	 * Dismissal resets the host's connection flag, so the host must be a MainActivity.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The dialog also reports its dismissal after the host is destroyed, when there is no host.
		if (getActivity() != null)
			((MainActivity) getActivity()).resetConnectionFlag();
	}
}
