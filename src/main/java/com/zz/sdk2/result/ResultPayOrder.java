/*
 * Payment-order response holding the platform order number and pay URL on top of FeedbackResult;
 * fromJson leaves each null when absent, and toJson writes them after the inherited fields,
 * leaving out a key whose value is null.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPayOrder extends FeedbackResult {
	public String platformOrderNum ;
	public String payUrl;
	
	@Override
	public void fromJson(JSONObject json) {
		if(json != null) {
			super.fromJson(json);
			platformOrderNum = json.optString("platformOrderNum",null);
			payUrl = json.optString("payUrl",null);
		}
		
	}
	@Override
	public JSONObject toJson() throws JSONException{
		JSONObject json = super.toJson();

		json.put("platformOrderNum", platformOrderNum);
		json.put("payUrl", payUrl);
		
		return json;
	}
}
