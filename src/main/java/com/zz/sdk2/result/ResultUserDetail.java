/*
 * Detailed user info that adds region code, email, telephone and the sdk user id as text to
 * ResultUser. Missing values become empty strings, except userId, which becomes null. toJson is
 * inherited, so these four fields are not written back.
 */
package com.zz.sdk2.result;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 描述:用户详细信息
 */
public class ResultUserDetail extends ResultUser implements Serializable{
    public String regionCode; // 区号
    public String email;      // 邮箱
    public String telephone; // 手机号
    public String userId;    // sdkuserid as text

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        this.regionCode = json.optString("regionCode");
        this.email = json.optString("email");
        this.telephone = json.optString("tel");
        this.userId = json.optString("sdkuserid", null);
    }
}
