package com.zz.sdk2.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.zz.sdk2.PayStepExtra;
import com.zz.sdk2.order.RechargeOrder;
import com.zz.sdk2.result.FeedbackResult;

import java.util.Map;

/**
 * Keeps each pay feedback, keyed by order code, until the server has accepted it, and sends the
 * kept ones again.
 */
public class OrderReporter {
	private final Context context;
	private final SharedPreferences prefs;

	private OrderReporter(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("zz_sdk_pay_feedback", Context.MODE_PRIVATE);
	}

	/** A reporter over the application's kept feedback. */
	public static OrderReporter getInstance(Context context) {
		// A new reporter each call; all of them share the one preferences file, which holds the
		// state.
		return new OrderReporter(context.getApplicationContext());
	}

	public void saveFeedback(PayStepExtra extra, RechargeOrder orderInfo, String orderCode) {
		String json = SdkApiClient.getInstance(context).buildOrderJson(orderInfo, orderCode, extra);
		if (json != null) {
			// commit() writes before returning. A later save under the same order code replaces
			// the earlier one; a null json keeps nothing.
			prefs.edit().putString(orderCode, json).commit();
		}
	}

	public void removeFeedback(String orderCode) {
		prefs.edit().remove(orderCode).commit();
	}

	/** Sends every kept feedback on a worker thread; each one the server accepts is dropped. */
	public void resendPending(Context ctx) {
		// ctx is not read; the application context from construction is used.
		final Map<String, ?> pending = prefs.getAll();
		if (pending.isEmpty()) {
			return;
		}
		final SdkApiClient api = SdkApiClient.getInstance(context);
		new Thread("order-resend") {
			@Override
			public void run() {
				for (Map.Entry<String, ?> entry : pending.entrySet()) {
					try {
						// The values are the JSON strings saveFeedback stored.
						FeedbackResult result = api.restoreOrder((String) entry.getValue());
						if (result != null && result.isSuccess()) {
							removeFeedback(entry.getKey());
						}
					} catch (Exception e) {
						Logger.log("resend " + entry.getKey() + ": " + e);
					}
				}
			}
		}.start();
	}
}
