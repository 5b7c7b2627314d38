/*
 * Shows a prompt about the user agreement on a running activity, and the back key cannot dismiss
 * it. OK only closes the prompt. The read button starts ProtocolActivity with argTag "agreement",
 * and as with any AlertDialog button the prompt closes too.
 */
package com.zz.sdk2.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zz.sdk2.ProtocolActivity;
import com.zz.sdk2.R;

/**
 * Asks the user to accept the user agreement before logging in; the agreement can be opened from
 * the prompt.
 */
public class PermitPrompt {

	/**
	 * The class is used only through its static show method.
	 */
	private PermitPrompt() {
	}

	public static void show(final Activity activity) {
		// Nothing is shown for a null or finishing activity.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.com_zzsdk2_label_permit_title)
				.setMessage(R.string.com_zzsdk2_label_permit)
				.setCancelable(false)
				.setPositiveButton(R.string.com_zzsdk2_label_permit_ok, null)
				.setNeutralButton(R.string.com_zzsdk2_label_permit_read, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, ProtocolActivity.class);
						intent.putExtra("argTag", "agreement");
						activity.startActivity(intent);
					}
				})
				.show();
	}
}
