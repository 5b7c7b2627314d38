/*
 * createFortumoStep builds a FortumoStep that launches the payment intent and also, as the
 * Callback, takes the activity result; createResultHandler wraps that same step in a
 * FortumoResultAdapter. A paid result's paymentId is kept in the step's extra, which getExtra
 * hands out only after success.
 */
package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zz.sdk2.ActivityResultHandler;
import com.zz.sdk2.PayStep;
import com.zz.sdk2.PayStepExtra;

/**
 * Fortumo carrier billing: the step opens Fortumo's payment screen for the service and item; with
 * no such screen on the device it fails unpaid. A finished payment is the step's feedback.
 */
public class FortumoHelper {
	static final String ACTION_PAYMENT = "com.fortumo.android.PAYMENT";
	/**
	 * The step passes this code to its OneStageStep base; onPaymentResult ignores results that
	 * carry any other code.
	 */
	static final int REQUEST_CODE = 2022;
	private static FortumoHelper instance;

	/** Receives the activity results of a Fortumo payment. */
	interface Callback {
		void onPaymentResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Lazily creates the one shared instance; the context is not read.
	 */
	public static synchronized FortumoHelper getInstance(Context context) {
		if (instance == null) {
			instance = new FortumoHelper();
		}
		return instance;
	}

	/**
	 * ref is not used; start later calls methods on activity, so it must not be null.
	 */
	public PayStep createFortumoStep(Activity activity, String serviceId, String itemId,
			Object ref, String orderCode) {
		return new FortumoStep(activity, serviceId, itemId, orderCode);
	}

	static class FortumoStep extends PayHelper.OneStageStep implements Callback {
		private final String serviceId;
		private final String itemId;
		private final String orderCode;
		private final PayStepExtra extra = new PayStepExtra();

		FortumoStep(Activity activity, String serviceId, String itemId, String orderCode) {
			super(activity, REQUEST_CODE);
			this.serviceId = serviceId;
			this.itemId = itemId;
			this.orderCode = orderCode;
		}

		@Override
		boolean start() {
			Intent intent = new Intent(ACTION_PAYMENT).putExtra("serviceId", serviceId)
					.putExtra("itemId", itemId).putExtra("orderCode", orderCode);
			// A missing service or item id, or no activity able to handle the intent, makes start
			// return false before anything launches.
			if (serviceId == null || itemId == null
					|| activity.getPackageManager().resolveActivity(intent, 0) == null) {
				return false;
			}
			activity.startActivityForResult(intent, requestCode);
			return true;
		}

		@Override
		public void onPaymentResult(int request, int resultCode, Intent data) {
			if (request != requestCode) {
				return;
			}
			String paymentId = data == null ? null : data.getStringExtra("paymentId");
			// Both conditions must hold: for example, RESULT_OK with a null data or with no
			// paymentId extra counts as unpaid and leads to finishStage(false).
			boolean paid = resultCode == Activity.RESULT_OK && paymentId != null;
			if (paid) {
				extra.getParams().put("paymentId", paymentId);
			}
			finishStage(paid);
		}

		@Override
		public PayStepExtra getExtra() {
			// Null unless isSuccess() is true, so a failed stage exposes no paymentId.
			return isSuccess() ? extra : null;
		}

		@Override
		public ActivityResultHandler createResultHandler() {
			return new FortumoResultAdapter(this);
		}
	}
}
