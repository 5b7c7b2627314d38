/*
 * createGameCashStep builds a PayTask that starts RechargeActivityGameCash with the content id and
 * game order. Its status begins as PENDING and may be changed through setStatus or payType before
 * finish turns it into the stage outcome. onBillIntent copies the bill extras into the extra that
 * getExtra gates on success.
 */
package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zz.sdk2.ActivityResultHandler;
import com.zz.sdk2.PayStep;
import com.zz.sdk2.PayStepExtra;
import com.zz.sdk2.RechargeActivityGameCash;

/**
 * GameCash: the step opens RechargeActivityGameCash; PaymentResultAdapter reads its answer back.
 */
public class GameCashHelper {
	private static GameCashHelper instance;

	public enum PayStatus {
		PENDING, SUCCESS, FAILED, CANCEL
	}

	public enum PayType {
		BILL
	}

	/**
	 * Lazily creates the one shared instance; the context is not read.
	 */
	public static synchronized GameCashHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GameCashHelper();
		}
		return instance;
	}

	public PayStep createGameCashStep(Activity activity, int requestCode, String gameCashId,
			String orderCode) {
		return new PayTask(activity, requestCode, gameCashId, orderCode);
	}

	static class PayTask extends PayHelper.OneStageStep {
		private final String contentId;
		private final String gameOrder;
		private final PayStepExtra extra = new PayStepExtra();
		/**
		 * setStatus may replace this with any value; finish resolves it only while it is still
		 * PENDING.
		 */
		private PayStatus status = PayStatus.PENDING;
		/**
		 * Null until set from outside; finish treats only BILL as paid.
		 */
		PayType payType;

		PayTask(Activity activity, int requestCode, String contentId, String gameOrder) {
			super(activity, requestCode);
			this.contentId = contentId;
			this.gameOrder = gameOrder;
		}

		/** The bill's fields become the feedback sent to the server. */
		static void onBillIntent(PayTask task, Intent data) {
			// An absent extra gives null and is skipped, so an earlier value under that key stays
			// as it was.
			for (String key : new String[] { "userId", "trans_no", "paidPrice", "payType" }) {
				String value = data.getStringExtra(key);
				if (value != null) {
					task.extra.getParams().put(key, value);
				}
			}
		}

		boolean isPending() {
			return status == PayStatus.PENDING;
		}

		void setStatus(PayStatus status) {
			this.status = status;
		}

		/** A billed task with no other status is paid. */
		void finish() {
			// For example, PENDING with payType BILL becomes SUCCESS and calls finishStage(true),
			// and PENDING with a null payType becomes FAILED. A status already set to CANCEL stays
			// as it is and calls finishStage(false).
			if (status == PayStatus.PENDING) {
				status = payType == PayType.BILL ? PayStatus.SUCCESS : PayStatus.FAILED;
			}
			finishStage(status == PayStatus.SUCCESS);
		}

		@Override
		boolean start() {
			Intent intent = new Intent(activity, RechargeActivityGameCash.class);
			intent.putExtra("contentID", contentId);
			intent.putExtra("GameOrder", gameOrder);
			activity.startActivityForResult(intent, requestCode);
			return true;
		}

		@Override
		public PayStepExtra getExtra() {
			// Null unless isSuccess() is true, so the bill fields go out only with a successful
			// stage.
			return isSuccess() ? extra : null;
		}

		@Override
		public ActivityResultHandler createResultHandler() {
			return new PaymentResultAdapter(this);
		}
	}
}
