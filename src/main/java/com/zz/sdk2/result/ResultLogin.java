/*
 * Login response built by fromJson from server JSON on top of FeedbackResult. It records whether
 * tel and email are present rather than their values, and counts as valid only when code is
 * non-null. toJson writes back only a subset, so a round trip drops the states, login type, flags
 * and times.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultLogin extends FeedbackResult {
	public String username;
	public String code;
	public String accessToken;
	public int telState;
	public int emailState;
	public int telPanel;
	public int loginType;
	public int registerFlag;
	public long registerTime;
	public long lastLoginTime;
	public String contactEmail;
	
	public boolean isTelPanel() {
		return telPanel == 1;
	}

	/** The server asks for the phone panel and the account has no phone yet. */
	public boolean needBindPhone() {
		return isTelPanel() && telState == 0;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json != null) {
			super.fromJson(json);
			code = json.optString("code", null);
			username = json.optString("username", null);
			telPanel = json.optInt("telPanel", 0);
			accessToken = json.optString("access_token", null);
			// telState becomes 1 when "tel" yields a value and 0 when the key is absent;
			// emailState follows the same rule for "email".
			String tel = json.optString("tel", null);
			telState = tel==null?0:1;
			String email = json.optString("email", null);
			emailState = email==null?0:1;
			
			loginType = json.optInt("loginType",0);
			registerFlag = json.optInt("isRegister", 0); ///注册标志
		
			registerTime = json.optLong("registerTime",0);
			lastLoginTime = json.optLong("lastLoginTime",0);
			// Without a fallback, a missing contactEmail gives an empty string rather than null.
			contactEmail = json.optString("contactEmail");
			
		}
	}

	@Override
	public boolean isValid() {
		return code != null && super.isValid();
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		// The login fields are written only when code is set; the inherited fields are written
		// either way.
		if (code != null) {
			json.put("code", code);
			json.put("telPanel", telPanel);
			json.put("username", username);
			json.put("access_token", accessToken);
		}
		return json;
	}

	final static private String[] messages = { "成功", "用户不存在", "密码错误" };

	@Override
	protected String errorMessage(Integer code) {
		// Hands this class's table, a fallback text and 0 to the inherited lookupMessage.
		return lookupMessage(messages, "未知错误", 0, code);
	}

	@Override
	public String toString() {
		return "ResultLogin{" + "mUserName='" + username + '\'' + ", telState=" + telState + ", emailState=" + emailState + '}';
	}
}
