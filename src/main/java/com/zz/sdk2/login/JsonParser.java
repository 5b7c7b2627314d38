/*
 * Contract for objects that fill their own fields from a JSONObject.
 */
package com.zz.sdk2.login;

import org.json.JSONObject;

public interface JsonParser {
	void parseJson(JSONObject json);
}
