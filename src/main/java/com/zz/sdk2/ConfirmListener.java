/*
 * Holds the recharge activity and, on the tip dialog's positive button, hands control to its
 * tryPay.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

/** Confirming the BluePay tip starts the payment. */
class ConfirmListener implements DialogInterface.OnClickListener {
	final RechargeActivityBluep activity;

	ConfirmListener(RechargeActivityBluep activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.tryPay();
	}
}
