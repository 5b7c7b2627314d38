/*
 * Carries the fields of a recharge request and renders them either as JSON, used by toString, or
 * as a parameter map. The two forms differ: cardNo, cardPwd, type and imsi go only into the JSON,
 * while way, propId and extras go only into the map.
 */
package com.zz.sdk2.order;

import com.zz.sdk2.login.PayTypeUtil;
import com.zz.sdk2.login.PrefsUtil;
import com.zz.sdk2.result.FeedbackResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrder {
  public String loginName;
  public String roleName;
  public String gameServerName;
  public String selfDefine;
  public double amount;
  public String requestId;
  public String cardNo;
  public String cardPwd;
  public String type;
  public String imsi;
  public String propId;
  public boolean way;
  public BluePayChannel channel;
  public HashMap extras;
  
  /**
   * Returns null instead of throwing when a put fails, so toString checks for null.
   */
  public JSONObject toJson() {
    JSONObject json = null;
    try {
      json = new JSONObject();
      json.put("loginName", loginName);
      json.put("roleName", roleName);
      json.put("gameServerName", gameServerName);
      json.put("selfDefine", selfDefine);
      json.put("amount", amount);
      json.put("requestId", requestId);
      json.put("cardNo", cardNo);
      json.put("cardPwd", cardPwd);
      json.put("type", type);
      json.put("imsi", imsi);
    } catch (JSONException e) {
      e.printStackTrace();
      json = null;
    }
    return json;
  }
  
  public Class getChannelClass() {
    return PayTypeUtil.getPayOptionClass(this.channel);
  }
  
  public Class getResultClass() {
    return FeedbackResult.class;
  }
  
  /** The class of the order reply for this channel. */
  public Class getPayResultClass() {
    return getChannelClass();
  }

  public HashMap toMap() {
    HashMap map = new HashMap();
    map.put("loginName", loginName);
    map.put("roleName", roleName);
    map.put("gameServerName", gameServerName);
    map.put("selfDefine", selfDefine);
    // amount is formatted by PrefsUtil rather than stored as a double, and way is sent as "1" or
    // "0".
    map.put("amount", PrefsUtil.formatAmount(amount));
    map.put("way", way ? "1" : "0");
    map.put("requestId", requestId);
    map.put("propId", propId);
    // channel must be non-null here, because switching on an enum dereferences it.
    switch (this.channel) {
      default:
        break;
    }
    
    // Extras are copied last, so an extras key such as "amount" replaces the value set above.
    if (this.extras != null) {
      for (Map.Entry entry : (Set<Map.Entry>) this.extras.entrySet()) {
        map.put(entry.getKey(), entry.getValue());
      }
    }
    
    return map;
  }
  
  @Override
  public String toString() {
    JSONObject json = toJson();
    String result = null;
    if (json != null) {
      result = getClass().getName() + ":" + json.toString();
    } else {
      result = getClass().getName();
    }
    return result;
  }
}
