/*
 * Turns a payment activity result into a status on its pending pay task, then finishes the task;
 * it reports every result as unhandled.
 */
package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Intent;

import com.zz.sdk2.ActivityResultHandler;

class PaymentResultAdapter implements ActivityResultHandler {
	final GameCashHelper.PayTask owner;

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent appdata) {
	
		if (owner.isPending()) {
			if (requestCode == owner.requestCode) {
				// A non-OK result sets no status here, but the task is still finished.
				if (resultCode == Activity.RESULT_OK) {
					if (appdata == null) {
						owner.setStatus(GameCashHelper.PayStatus.FAILED);
					} else {
						// A missing extra reads as -100 and falls to FAILED, like any unknown
						// code.
						int errorCode = appdata.getIntExtra("ResultCode", -100);
						switch (errorCode) {
						case 1001: {// BILL
							// BILL passes the intent to onBillIntent and sets payType instead of a
							// status.
							GameCashHelper.PayTask.onBillIntent(owner, appdata);
							owner.payType = GameCashHelper.PayType.BILL;
						}
							break;
						case 1002: {// CANCEL
							owner.setStatus(GameCashHelper.PayStatus.CANCEL);
						}
							break;
						case 1003: {// FAILED
							owner.setStatus(GameCashHelper.PayStatus.FAILED);
						}
							break;
						default: {
							owner.setStatus(GameCashHelper.PayStatus.FAILED);
						}
							break;
						}
					}
				}
				owner.finish();

			}
		}

		return false;
	}

	PaymentResultAdapter(GameCashHelper.PayTask payTask) {
		owner = payTask;
	}
}
