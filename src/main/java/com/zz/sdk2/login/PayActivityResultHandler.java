/*
 * Turns the result of the payment activity into the state of a PayManager.PayProcess and then
 * signals that step done.
 */
package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Intent;

import com.hiiir.friday.platform.HfPayRes;
import com.zz.sdk2.ActivityResultHandler;
import com.zz.sdk2.login.PayManager.PayProcess;
import com.zz.sdk2.login.PayManager.PayState;

class PayActivityResultHandler implements ActivityResultHandler {
	final PayProcess payStep;

	PayActivityResultHandler(PayProcess step) {
		payStep = step;

	}

	@Override
	public boolean onActivityResult(int request, int result, Intent data) {
		// Request code 10001 is compared with a literal, not payStep.requestCode; only RESULT_OK
		// with an order_result extra moves the step to BILL, and any other result leaves its state
		// as is with no error set.
		if (request == 10001) {

			if (result == Activity.RESULT_OK) {
				if (data != null
						&& data.getParcelableExtra("order_result") != null) {
					payStep.state = PayState.BILL;
				}
			}

		} else {
			// A -10001 result with an order_result marks the step failed with a summary of the
			// order; any other result marks it failed too.
			if (result == -10001) {
				// A -10001 result without an order_result extra sets no error, so the step is
				// notified with nothing changed.
				if (data != null
						&& data.getParcelableExtra("order_result") != null) {
					HfPayRes orderResult = data
							.getParcelableExtra("order_result");
					String message = "付款失敗";
					message += "sn = " + orderResult.getSn();
					message += ",productId = " + orderResult.getProductId();
					message += "amount = " + orderResult.getAmount();
					message += "custId = " + orderResult.getCustId();
					payStep.setError(message);

				}
			} else {
				payStep.setError("支付失败");
			}
		}

		// Runs on every path, whatever the request code, so the owning step always hears back.
		payStep.notifyStepDone();
		return false;
	}
}
