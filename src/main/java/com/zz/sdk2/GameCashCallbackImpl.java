/*
 * Passes the GameCash billing outcome on to the recharge page. Each callback makes one
 * finishWithResult call. On failure, the error code and message are dropped and no bill is passed.
 */
package com.zz.sdk2;

import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.BillItem;

/** GameCash's answer, handed back as the page's result: 1001 billed, 1003 failed. */
class GameCashCallbackImpl implements TWMGameCash.GameCashCallback {
	final RechargeActivityGameCash activity;

	GameCashCallbackImpl(RechargeActivityGameCash activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BillItem bill) {
		activity.finishWithResult(1001, bill);
	}

	@Override
	public void onFailure(int errorCode, String message) {
		activity.finishWithResult(1003, null);
	}
}
