// Stand-in for the BluePay billing SDK: answers every payment as cancelled unless a test sets it to pay.
package com.bluepay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BluePay {
	/** onFinished status of a finished payment; its message code 200 means paid. */
	private static final int STATUS_DONE = 1;
	/** onFinished status of a payment the user cancelled. */
	private static final int STATUS_CANCEL = 2;

	private static final BluePay instance = new BluePay();
	private static boolean paying;

	public static BluePay getInstance() {
		return instance;
	}

	/** Test hook: true makes every later payment succeed; false (the default) makes it a cancel. */
	public static synchronized void setTestPaying(boolean pay) {
		paying = pay;
	}

	/** No card screen is shown here, so there is no loading view to show. */
	public static void setShowCardLoading(boolean show) {
	}

	public void payByCashcard(Activity activity, String customerId, String transactionId, String propsName,
			String publisher, String cardNo, String serialNo, IPayCallback callback) {
		answer(callback, transactionId, null);
	}

	public void payByWallet(Activity activity, String customerId, String transactionId, String currency,
			String price, String propsName, String walletType, String scheme, boolean showLoading,
			IPayCallback callback) {
		answer(callback, transactionId, price);
	}

	public void payBySMS(Activity activity, String transactionId, String currency, String price, int smsId,
			String propsName, boolean showLoading, IPayCallback callback) {
		answer(callback, transactionId, price);
	}

	public void payByBank(Activity activity, String transactionId, String currency, String price,
			String propsName, boolean showLoading, IPayCallback callback) {
		answer(callback, transactionId, price);
	}

	/** The answer comes later on the main thread, as from BluePay's own screen. */
	private void answer(final IPayCallback callback, final String transactionId, final String price) {
		final boolean paid;
		synchronized (BluePay.class) {
			paid = paying;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					callback.onFinished(STATUS_DONE, new BlueMessage(200, "paid " + transactionId, price));
				} else {
					callback.onFinished(STATUS_CANCEL, new BlueMessage(603, "cancelled " + transactionId, price));
				}
			}
		});
	}
}
