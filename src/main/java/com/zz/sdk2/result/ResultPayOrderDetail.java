/*
 * Extends the payment-order result with two text values stored under the "_d_" and "_p_" keys,
 * read as null when missing and written back under the same keys by toJson.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPayOrderDetail extends ResultPayOrder{

	public String detailData ;
	public String paramData ;
	
	@Override
	public void fromJson(JSONObject json) {
		if(json != null) {
			super.fromJson(json);
			detailData = json.optString("_d_",null);
			paramData = json.optString("_p_",null);
		}
		
	}
	@Override
	public JSONObject toJson() throws JSONException{
		JSONObject json = super.toJson();

		json.put("_d_", detailData);
		json.put("_p_", paramData);
		
		return json;
	}
}
