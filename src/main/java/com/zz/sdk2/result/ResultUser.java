/*
 * User response extending ResultLogin with a record id, display name, sdk user id and account. The
 * "username" key is read by both classes, so username and displayName hold the same text, and this
 * toJson's write of displayName replaces the value from ResultLogin. Missing ids default to -1,
 * missing strings to null.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultUser extends ResultLogin {
    public String displayName;
    public String account;
    public int recordId;
    public long sdkUserId;

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            super.fromJson(json);
            recordId = json.optInt("id", -1);
            displayName = json.optString("username", null);
            sdkUserId = json.optLong("sdkuserid", -1);
            account = json.optString("account", null);
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("id", recordId);
        json.put("username", displayName);
        json.put("sdkuserid", sdkUserId);
        json.put("account", account);
        return json;
    }
}
