package com.zz.sdk2;

import android.view.View;

/** The BluePay pay button: asks for confirmation before paying. */
class PayButtonListener implements View.OnClickListener {
	final RechargeActivityBluep activity;

	PayButtonListener(RechargeActivityBluep activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// No payment starts here; showTipDialog takes the next step.
		activity.showTipDialog();
	}
}
