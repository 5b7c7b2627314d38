package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zz.sdk2.ActivityResultHandler;
import com.zz.sdk2.PayStep;
import com.zz.sdk2.result.ResultPayOrderUrl;
import com.zz.sdk2.widget.PayWebDialog;

/**
 * Pay steps that open one pay page and wait for its answer.
 */
public class PayHelper {

	/** The web page of the reply's orderUrl; reaching its callBackUrl counts as paid. */
	public static PayStep createWebStep(Activity activity, final ResultPayOrderUrl order) {
		// -1 as requestCode: the dialog's callback ends the stage, not an activity result.
		return new OneStageStep(activity, -1) {
			@Override
			boolean start() {
				PayWebDialog dialog = new PayWebDialog(activity, order.orderUrl, order.callBackUrl,
						order.failedCallBackUrl);
				dialog.setCallback(new PayWebDialog.ResultCallback() {
					@Override
					public void onResult(Bundle values, Throwable error) {
						// Any code but "success", a missing one included, ends unpaid; error is
						// not read.
						finishStage("success".equals(values.getString("code")));
					}
				});
				dialog.show();
				return true;
			}
		};
	}

	/**
	 * A step with one stage: start() opens the channel's page on the UI thread, and the page's
	 * answer ends the stage through finishStage.
	 */
	abstract static class OneStageStep extends PayStep {
		final Activity activity;
		final int requestCode;
		/**
		 * 0 before advanceState, 1 after; never goes back.
		 */
		private int state;
		/**
		 * Written by finishStage and read by isSuccess, which may run on different threads.
		 */
		private volatile boolean paid;

		OneStageStep(Activity activity, int requestCode) {
			this.activity = activity;
			this.requestCode = requestCode;
		}

		/** False when the page cannot be opened. */
		abstract boolean start();

		/** Whether an activity result for requestCode means paid. */
		boolean isPaid(int resultCode, Intent data) {
			// By default no activity result counts as paid; steps that wait for an activity
			// override this.
			return false;
		}

		final void finishStage(boolean ok) {
			// paid is set before listeners are told, so isSuccess already holds the outcome when
			// they read it.
			paid = ok;
			notifyStepDone();
		}

		@Override
		public boolean advanceState() {
			beforeAdvance();
			// beforeAdvance still runs on a second call; only the first call moves the state and
			// notifies.
			if (state != 0) {
				return false;
			}
			state = 1;
			notifyStateAdvanced();
			return true;
		}

		@Override
		public boolean proceed() {
			beforeProceed();
			return start();
		}

		@Override
		public int getStateIndex() {
			return state;
		}

		@Override
		public int getMaxStateIndex() {
			return 1;
		}

		@Override
		public boolean isSuccess() {
			return paid;
		}

		@Override
		public ActivityResultHandler createResultHandler() {
			return new ActivityResultHandler() {
				@Override
				public boolean onActivityResult(int request, int resultCode, Intent data) {
					if (request != requestCode || isDone()) {
						return false; // another request's, or a later try's once this step has ended
					}
					finishStage(isPaid(resultCode, data));
					return true;
				}
			};
		}
	}
}
