/*
 * Response carrying one integer status, with Integer.MIN_VALUE marking it absent, so a reply
 * without a status key fails isValid even when the base checks pass; e.g. {"status":1} makes
 * isStatusOne true.
 */
package com.zz.sdk2.result;

import org.json.JSONObject;

public class ResultStatus extends FeedbackResult {
	private int status = Integer.MIN_VALUE;

	@Override
	public void fromJson(JSONObject json) {
		if (json != null) {
			super.fromJson(json);
			status = json.optInt("status", Integer.MIN_VALUE);
		}
	}

	@Override
	public boolean isValid() {
		return super.isValid() && status != Integer.MIN_VALUE;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = super.toJson();
			json.put("status", status);
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	public boolean isStatusZero() {
		return status == 0;
	}
	
	public boolean isStatusOne() {
		return status == 1;
	}
}
