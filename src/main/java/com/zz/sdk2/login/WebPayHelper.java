/*
 * Builds the pay step for BluePay channels: createBluePayStep copies the order's channel name,
 * platform order number, item name, amount and currency into a RechargeInfo and wraps it in a
 * WebPayTask. The task's start opens RechargeActivityBluep with requestCode and that info. The
 * activity result then ends the single stage, and the order counts as paid only for RESULT_OK with
 * BluePayResult equal to BLUEPAY_PAID. The helper holds the last task it built until release
 * clears it.
 */
package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Intent;

import com.zz.sdk2.ActivityResultHandler;
import com.zz.sdk2.PayStep;
import com.zz.sdk2.RechargeActivityBluep;
import com.zz.sdk2.order.OrderInfo;
import com.zz.sdk2.result.ResultPayOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BluePay channels: the step opens RechargeActivityBluep and reads its "BluePayResult".
 */
public class WebPayHelper {
	/** The BluePay page's code for a finished payment. */
	static final int BLUEPAY_PAID = 0x100;

	private WebPayTask task;

	public PayStep createBluePayStep(Activity activity, int requestCode, OrderInfo item,
			ResultPayOrder payResult) {
		RechargeInfo info = new RechargeInfo();
		info.channelName = item.getChannel().name();
		info.transactionId = payResult.platformOrderNum;
		info.description = item.getName();
		info.price = item.amount;
		info.currency = item.currency;
		// Each call replaces the held task, so only the latest step is kept.
		task = new WebPayTask(activity, requestCode, info);
		return task;
	}

	public void release() {
		task = null;
	}

	static class WebPayTask extends PayHelper.OneStageStep {
		private final RechargeInfo info;

		WebPayTask(Activity activity, int requestCode, RechargeInfo info) {
			super(activity, requestCode);
			this.info = info;
		}

		@Override
		boolean start() {
			return RechargeActivityBluep.start(activity, requestCode, info);
		}

		@Override
		boolean isPaid(int resultCode, Intent data) {
			// A missing Intent or any other result code, RESULT_CANCELED included, counts as not
			// paid; the extra defaults to 0, which never equals BLUEPAY_PAID.
			return resultCode == Activity.RESULT_OK && data != null
					&& data.getIntExtra("BluePayResult", 0) == BLUEPAY_PAID;
		}

		void onResult(int resultCode, Intent data) {
			finishStage(isPaid(resultCode, data));
		}

		@Override
		public ActivityResultHandler createResultHandler() {
			return new ActivityResultAdapter(this);
		}
	}

	/** What the BluePay page needs, carried as JSON in its Intent. */
	public static class RechargeInfo {
		String channelName;
		String transactionId;
		String description;
		Double price;
		String currency;
		String promoCode;

		public RechargeInfo() {
		}

		public String getExtraKey() {
			return "rechargeInfo";
		}

		public String toJsonString() {
			JSONObject json = new JSONObject();
			// A NaN or infinite price makes put throw, and the keys after it are then left out of
			// the JSON.
			try {
				json.put("channel", channelName);
				json.put("transactionId", transactionId);
				json.put("description", description);
				json.put("price", price);
				json.put("currency", currency);
				json.put("promoCode", promoCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}

		public void parse(JSONObject json) {
			// A key missing from the JSON reads back as null, but a missing price reads back as 0.
			// JSONObject drops keys whose value is null, so a null price written by toJsonString
			// comes back as 0 here.
			channelName = json.optString("channel", null);
			transactionId = json.optString("transactionId", null);
			description = json.optString("description", null);
			price = json.optDouble("price", 0);
			currency = json.optString("currency", null);
			promoCode = json.optString("promoCode", null);
		}

		public String getChannelName() {
			return channelName;
		}

		public String getTransactionId() {
			return transactionId;
		}

		public String getDescription() {
			return description;
		}

		public Double getPrice() {
			return price;
		}

		public String getCurrency() {
			return currency;
		}

		public String getPromoCode() {
			return promoCode;
		}
	}
}
