package com.zz.sdk2.result;

import com.zz.sdk2.login.JsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every server reply: "result" is the result code (0 = success, null = no reply),
 * "desc" an optional error text and "forbid" non-zero when the client's IP is banned.
 */
public class FeedbackResult implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;

	final static private String[] messages = { "成功" };

	/** The result code, null while no reply has been parsed. */
	protected Integer resultCode;
	protected String desc;
	protected int forbid;

	@Override
	public void parseJson(JSONObject json) {
		fromJson(json);
	}

	public void fromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Only a missing "result" key leaves this null. A present but non-numeric value reads as
		// -1, so hasResponse is true while isValid is false.
		resultCode = json.has("result") ? Integer.valueOf(json.optInt("result", -1)) : null;
		desc = json.optString("desc", null);
		forbid = json.optInt("forbid", 0);
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// org.json drops a key that is put with null, so an unparsed reply serialises without
		// "result" and reads back as no reply.
		json.put("result", resultCode);
		json.put("desc", desc);
		json.put("forbid", forbid);
		return json;
	}

	public boolean hasResponse() {
		return resultCode != null;
	}

	public boolean isValid() {
		return hasResponse() && isValidCode(resultCode);
	}

	/**
	 * Override to accept other codes. isValid checks hasResponse first, so the unboxing here never
	 * meets null.
	 */
	protected boolean isValidCode(int code) {
		return code == 0;
	}

	public boolean isSuccess() {
		return isValid();
	}

	public boolean isConnected() {
		return hasResponse();
	}

	public int getErrorCode() {
		// -1 stands for no reply, but a non-numeric result also reads as -1.
		return resultCode == null ? -1 : resultCode;
	}

	public String getErrorDesc() {
		return desc;
	}

	public String getError() {
		// An empty desc counts as no text, so getErrorMessage falls back to the code's text.
		return desc == null || desc.length() == 0 ? null : desc;
	}

	/** The server's text when it sent one, otherwise the text of the result code. */
	public String getErrorMessage() {
		String error = getError();
		return error != null ? error : errorMessage(resultCode);
	}

	public int getForbidCode() {
		return forbid;
	}

	public boolean isIpForbidden() {
		return forbid != 0;
	}

	public boolean isAccountLocked() {
		// hasResponse guards the unboxing of a null code.
		return hasResponse() && resultCode == 3;
	}

	protected String errorMessage(Integer code) {
		return lookupMessage(messages, "未知错误", 0, code);
	}

	/** messages[code - firstCode] when the code is in the list, otherwise the fallback. */
	protected static String lookupMessage(String[] messages, String fallback, int firstCode, Integer code) {
		// Example: with firstCode 0 and one message, code 0 gives messages[0], while -1, 1 or null
		// give the fallback.
		if (code == null || code < firstCode || code - firstCode >= messages.length) {
			return fallback;
		}
		return messages[code - firstCode];
	}
}
