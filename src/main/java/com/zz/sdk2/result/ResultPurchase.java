/*
 * Purchase response with propId, a price kept as text and promToken read from "prom_token";
 * missing keys give null, and toJson writes the three back under the same keys that fromJson
 * reads.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPurchase extends FeedbackResult {
	
	public String propId ;
	public String price ;
	public String promToken ;
	
	@Override
	public void fromJson(JSONObject json) {
		if(json != null) {
			super.fromJson(json);
			price = json.optString("price",null);
			promToken = json.optString("prom_token",null);
			propId = json.optString("propId",null);
		}
		
	}
	
	@Override
	public JSONObject toJson() throws JSONException{
		JSONObject json = super.toJson();

		json.put("propId", propId);
		json.put("price", price);
		json.put("prom_token", promToken);
		
		return json;
	}

}
