/*
 * Adds order, callback and failed-callback URLs to the payment-order result; fromJson leaves each
 * null when its key is absent, and toJson writes them after the platform order number and pay URL.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPayOrderUrl extends ResultPayOrder{

	public String failedCallBackUrl;
	public String orderUrl;
	public String callBackUrl;
	
	@Override
	public void fromJson(JSONObject json) {
		if(json != null) {
			super.fromJson(json);
			orderUrl = json.optString("orderUrl",null);
			callBackUrl = json.optString("callBackUrl",null);
			failedCallBackUrl = json.optString("failedCallBackUrl",null);
		}
		
	}
	@Override
	public JSONObject toJson() throws JSONException{
		JSONObject json = super.toJson();

		json.put("orderUrl", orderUrl);
		json.put("callBackUrl", callBackUrl);
		json.put("failedCallBackUrl", failedCallBackUrl);
		
		return json;
	}
}
