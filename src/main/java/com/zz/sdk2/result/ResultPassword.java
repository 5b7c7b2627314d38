/*
 * Password response that adds password and filterAccount to the ResultUser fields, each null when
 * absent; toJson writes the password back but not filterAccount.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPassword extends ResultUser {
	public String password;
	public String filterAccount;
	
	@Override
	public void fromJson(JSONObject json) {
		if (json != null) {
			super.fromJson(json);
			password= json.optString("password",null);
			filterAccount = json.optString("filterAccount", null);
		}
	}
	
	
	@Override
	public JSONObject toJson() throws JSONException{
		JSONObject json = super.toJson();
		json.put("password", password);
		return json;
	}
}
