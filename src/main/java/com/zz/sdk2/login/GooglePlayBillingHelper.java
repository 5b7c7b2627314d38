package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zz.sdk2.PayStep;
import com.zz.sdk2.PayStepExtra;
import com.zz.sdk2.order.BluePayChannel;
import com.zz.sdk2.order.OrderInfo;
import com.zz.sdk2.order.RechargeOrder;
import com.zz.sdk2.result.CommitResult;
import com.zz.sdk2.result.ResultStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing: a purchase opens the Play Store's purchase screen; with no store on the
 * device the step fails unpaid. The purchase data it answers is the step's feedback.
 */
public class GooglePlayBillingHelper {
	static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	static final String STORE_PACKAGE = "com.android.vending";
	private static final String PREFS = "zz_sdk_gp_orders";
	/** Amount to SKU, from the Google Play entries of the last pay list. */
	private static final Map<Double, String> SKUS = new HashMap<Double, String>();

	public GooglePlayBillingHelper(Activity activity) {
	}

	public static String getSku(double amount) {
		// setup rebuilds the map while lookups may run; the lock keeps a lookup from seeing a
		// half-built map.
		synchronized (SKUS) {
			// The amount must equal the pay list's value exactly: 4.99 finds an entry put as 4.99,
			// but 4.990001 does not.
			return SKUS.get(amount);
		}
	}

	public void setup(Context context, RechargeOrder orderInfo, CommitResult result) {
		synchronized (SKUS) {
			// Cleared first, so amounts from an earlier pay list no longer resolve.
			SKUS.clear();
			for (OrderInfo item : result.payList) {
				// Entries without a goods id or amount are skipped; a later entry with the same
				// amount replaces an earlier one.
				if (item.getChannel() == BluePayChannel.GOOGLE_PLAY && item.goodsId != null
						&& item.amount != null) {
					SKUS.put(item.amount, item.goodsId);
				}
			}
		}
	}

	/** Only amounts that have a SKU can be bought. */
	public boolean isSupported(Context context, double amount, String currency) {
		return getSku(amount) != null;
	}

	public PayStep createPurchaseStep(Activity activity, final String sku, int requestCode,
			final String devId, final String paramData) {
		return new PayHelper.OneStageStep(activity, requestCode) {
			private final PayStepExtra extra = new PayStepExtra();

			@Override
			boolean start() {
				// setPackage limits the intent to the Play Store app, so resolveActivity fails on
				// a device without it.
				Intent intent = new Intent(ACTION_PURCHASE).setPackage(STORE_PACKAGE)
						.putExtra("sku", sku).putExtra("developerPayload", paramData);
				if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
					return false;
				}
				activity.startActivityForResult(intent, requestCode);
				return true;
			}

			@Override
			boolean isPaid(int resultCode, Intent data) {
				String purchase = data == null ? null : data.getStringExtra("purchaseData");
				if (resultCode != Activity.RESULT_OK || purchase == null) {
					return false;
				}
				extra.getParams().put("purchaseData", purchase);
				// String.valueOf turns a missing signature or devId into the text "null" rather
				// than leaving the key out.
				extra.getParams().put("signature", String.valueOf(data.getStringExtra("signature")));
				extra.getParams().put("devId", String.valueOf(devId));
				return true;
			}

			@Override
			public PayStepExtra getExtra() {
				return isSuccess() ? extra : null;
			}
		};
	}

	/** Keeps a reported order so checkPending can ask the server about it again. */
	public void saveOrder(Context context, String account, String deviceId, double amount,
			Object purchase, String orderCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("account", account).put("deviceId", deviceId).put("amount", amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The order code is the key, so a second save of the same order replaces the first; commit
		// writes before returning.
		prefs(context).edit().putString(orderCode, json.toString()).commit();
	}

	/** Asks the server about each kept order and drops those it reports paid. */
	public void checkPending(Context context) {
		final SharedPreferences prefs = prefs(context);
		final SdkApiClient api = SdkApiClient.getInstance(context);
		new Thread("gp-pending") {
			@Override
			public void run() {
				// Runs on this background thread, one query at a time.
				for (String code : prefs.getAll().keySet()) {
					ResultStatus status = api.queryOrder(code);
					// Removed only after a successful query with status zero; a failed or null
					// answer keeps the order for the next check.
					if (status != null && status.isSuccess() && status.isStatusZero()) {
						prefs.edit().remove(code).commit();
					}
				}
			}
		}.start();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
