/*
 * Payment-authorization response extending the order-URL result with authCode and facMemId, each
 * null when its key is absent. toJson writes both after all inherited fields, and putting a null
 * value leaves that key out of the output.
 */
package com.zz.sdk2.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付授权
 */
public class ResultPayAuth extends ResultPayOrderUrl {

    public String authCode;
    public String facMemId;

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            super.fromJson(json);
            authCode = json.optString("authCode", null);
            facMemId = json.optString("facMemId", null);
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("authCode", authCode);
        json.put("facMemId", facMemId);

        return json;
    }

    @Override
    protected boolean isValidCode(int code) {
        // code 3 is accepted as well
        return super.isValidCode(code) || code == 3;
    }

}
