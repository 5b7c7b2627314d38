/*
 * Account-settings response that parses three integer flags on top of the FeedbackResult fields
 * and writes them back in toJson, which returns null instead of throwing when serialization fails.
 */
package com.zz.sdk2.result;

import org.json.JSONObject;

public class ResultAccountSettings extends FeedbackResult {
	/**
	 * Integer.MIN_VALUE survives only when fromJson gets null; for a non-null object, optInt turns
	 * a missing key into 0.
	 */
	private int phoneEnable = Integer.MIN_VALUE; // 默认值

	private int phoneCodeEnable = Integer.MIN_VALUE; // 默认值
	private int contactEmailEnable = 0;

	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		if (json != null) {
			phoneEnable = json.optInt("phoneEnable");
			phoneCodeEnable = json.optInt("phoneCodeEnable");
			contactEmailEnable = json.optInt("contactEmailEnable");

		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = super.toJson();
			json.put("phoneEnable", phoneEnable);
			json.put("phoneCodeEnable", phoneCodeEnable);
			json.put("contactEmailEnable", contactEmailEnable);

		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	public int getPhoneEnable() {
		return phoneEnable;
	}

	public int getPhoneCodeEnable() {
		return phoneCodeEnable;
	}

	public int getContactEmailEnable() {
		return contactEmailEnable;
	}

}
