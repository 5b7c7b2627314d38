// Stand-in for the Taiwan Mobile GameCash billing SDK: answers every payment as failed unless a test sets a payer.
package com.twm.pt.gamecashflow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twm.pt.gamecashflow.model.BillItem;

public class TWMGameCash {
	/** The answer of one payment. */
	public interface GameCashCallback {
		/** The payment went through; the bill tells who paid what. */
		void onSuccess(BillItem bill);

		/** The payment did not go through (cancelled, refused or failed). */
		void onFailure(int errorCode, String message);
	}

	/** onFailure code of a payment the user did not complete. */
	public static final int ERROR_NOT_PAID = -1;

	private static TWMGameCash gameCash;
	private static String payerId;
	private static int payerPrice;
	private static int transactions;

	public TWMGameCash(Activity activity) {
	}

	public static synchronized void setGameCash(TWMGameCash cash) {
		gameCash = cash;
	}

	public static synchronized TWMGameCash getGameCash() {
		return gameCash;
	}

	/** Test hook: the GameCash user who pays the given price at every later payment; null makes each fail. */
	public static synchronized void setTestPayer(String userId, int paidPrice) {
		payerId = userId;
		payerPrice = paidPrice;
	}

	/** There is only one environment here. */
	public void setStaging(boolean staging) {
	}

	/** The answer comes later on the main thread, as from GameCash's own screen. */
	public void pay(Activity activity, String contentId, final String gameOrder, final GameCashCallback callback) {
		final BillItem bill;
		synchronized (TWMGameCash.class) {
			bill = payerId == null ? null
					: new BillItem(payerId, "GC" + (++transactions) + "-" + gameOrder, payerPrice, "GameCash");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (bill != null) {
					callback.onSuccess(bill);
				} else {
					callback.onFailure(ERROR_NOT_PAID, "not paid: " + gameOrder);
				}
			}
		});
	}
}
