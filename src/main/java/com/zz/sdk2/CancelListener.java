package com.zz.sdk2;

import android.content.DialogInterface;

/** Declining the BluePay tip closes the page unpaid. */
class CancelListener implements DialogInterface.OnClickListener {
	final RechargeActivityBluep activity;

	CancelListener(RechargeActivityBluep activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No result is set here, so the page simply closes unpaid.
		activity.finish();
	}
}
