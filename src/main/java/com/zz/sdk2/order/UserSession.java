/*
 * Plain data holder for one login session, filled either from server JSON by parseJson or from a
 * database row by UserDatabase, and Serializable so it can be passed whole.
 */
package com.zz.sdk2.order;

import com.zz.sdk2.login.JsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession implements JsonParser, Serializable {
	public int userId;
	public String loginName;
	public String password;
	public int autoLogin;
	public String timestamp;
	public long lastLoginTime;
	public String newPassword;
	
	public int loginCount;

	public UserSession() {
	}

	/**
	 * A key that is absent or JSON null leaves 0 or null. lastLoginTime and loginCount are not
	 * read here. If a value has the wrong type, the exception is printed and the fields after it
	 * keep their previous values.
	 */
	@Override
	public void parseJson(JSONObject loginObject) {
		if (loginObject == null) {
			return;
		}
		try {
			userId = loginObject.isNull("a") ? 0 : loginObject.getInt("a");
			loginName = loginObject.isNull("b") ? null : loginObject.getString("b");
			password = loginObject.isNull("c") ? null : loginObject.getString("c");

			autoLogin = loginObject.isNull("f") ? 0 : loginObject.getInt("f");
			timestamp = loginObject.isNull("g") ? null : loginObject.getString("g");
			newPassword = loginObject.isNull("j") ? null : loginObject.getString("j");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "Session [sdkUserId=" + userId + ", loginName=" + loginName + ", password=" + password
				+ ", autoLogin=" + autoLogin + ", timestamp=" + timestamp + ", lastLoginTime=" + lastLoginTime
				+ ", newPassword=" + newPassword + ", loginCount=" + loginCount + "]";
	}
}
