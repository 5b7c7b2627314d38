package com.zz.sdk2.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zz.sdk2.R;

public class DialogHelper {

	/** A shown progress dialog with the message, or null when the activity is finishing. */
	public static Dialog showProgress(Activity activity, DialogInterface.OnCancelListener listener, String message) {
		// Callers must allow for null: nothing is shown for a finishing activity.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setIndeterminate(true);
		pd.setMessage(message);
		// The listener runs when the user cancels the dialog, for example with the back key.
		pd.setOnCancelListener(listener);
		pd.show();
		return pd;
	}

	/** A loading dialog not yet shown, or null when the activity is finishing. */
	public static Dialog createWaitDialog(Activity activity, DialogInterface.OnCancelListener listener) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setIndeterminate(true);
		pd.setMessage(activity.getString(R.string.com_zzsdk2_tip_loading));
		pd.setOnCancelListener(listener);
		// Not shown yet; the caller calls show() when it needs the dialog.
		return pd;
	}
}
