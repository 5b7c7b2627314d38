/*
 * Reads the pay-list reply on top of FeedbackResult's fields and rebuilds payList from scratch on
 * each parse.
 */
package com.zz.sdk2.result;

import com.zz.sdk2.order.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay-list reply: the pay items under "paies", each read by OrderInfo itself, and "merchant"
 * (1 = merchant mode).
 */
public class CommitResult extends FeedbackResult {
	public List<OrderInfo> payList = new ArrayList<OrderInfo>();
	private boolean merchant;

	@Override
	public void fromJson(JSONObject json) {
		// A null object leaves the earlier list and merchant flag as they were.
		if (json != null) {
			super.fromJson(json);
			merchant = json.optInt("merchant", 0) == 1;
			payList = new ArrayList<OrderInfo>();
			JSONArray items = json.optJSONArray("paies");
			// A missing "paies" array gives an empty list, and entries that are not objects are
			// skipped.
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				if (item != null) {
					OrderInfo info = new OrderInfo();
					info.parseJson(item);
					payList.add(info);
				}
			}
		}
	}

	public boolean isMerchant() {
		return merchant;
	}
}
