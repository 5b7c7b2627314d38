/*
 * Holds one payment option or order entry read from server JSON and writes it back out. parseJson
 * fills the fields, falls back between alternative keys, resolves the numeric type to a
 * BluePayChannel and trims a letter prefix from the name. toJson and fillPayParams read those
 * fields back, and fillPayParams needs payType to be set first.
 */
package com.zz.sdk2.order;

import com.zz.sdk2.login.JsonParser;
import com.zz.sdk2.login.PayTypeUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements JsonParser {
  public String id;

  protected String name;

  public String serverId;

  public String desc;

  protected BluePayChannel payType;

  public String goodsId;

  public Double amount;

  public String propId;

  public String currency;

  public String propName;

  public String propDesc;

  /** FriDay data: "token|...", the merchant key and a remark. */
  public String combined;

  public String merchantKey;

  public String remark;

  // drops a leading "xxx_" prefix from the name
  private final Pattern namePattern = Pattern.compile("[a-zA-Z]+_(.*)");

  /**
   * Adds to the given map, or to a new one when it is null, and returns that map. payId is the
   * channel code as a decimal string, e.g. "-3" for MY_CARD.
   */
  public HashMap fillPayParams(HashMap map) {
    if (map == null)
      map = new HashMap();
    map.put("currency", currency);
    map.put("goodsId", goodsId);
    map.put("payId", String.valueOf(payType.getCode()));
    return map;
  }

  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("id", id);
    json.put("name", name);
    json.put("desc", desc);
    // Writes -1 when no channel is set, which is the same default that parseJson falls back to.
    json.put("type", payType == null ? -1 : payType.getCode());
    json.put("serverId", serverId);
    // The goods fields are written only when goodsId is present.
    if (goodsId != null) {
      json.put("goodsId", goodsId);
      json.put("amount", amount);
      json.put("propId", propId);
      json.put("currency", currency);
      json.put("propName", propName);
    }
    return json;
  }

  @Override
  public void parseJson(JSONObject json) {
    if (json == null)
      return;
    id = json.optString("id", "-1");
    name = json.optString("name", null);
    if (name == null)
      name = json.optString("payTypeName", null);
    serverId = json.optString("serverId", null);
    desc = json.optString("desc", null);
    // A missing type, or one equal to -1, falls back to payId; if both are absent, fromCode(-1)
    // yields __MAX__.
    int typeCode = json.optInt("type", -1);
    if (typeCode == -1)
      typeCode = json.optInt("payId", -1);
    payType = BluePayChannel.fromCode(typeCode);
    goodsId = json.optString("goodsId", null);
    // Double.MIN_VALUE marks a missing amount and becomes null.
    amount = json.optDouble("amount", Double.MIN_VALUE);
    if (Double.MIN_VALUE == amount)
      amount = null;
    currency = json.optString("currency", null);
    propId = json.optString("propId", null);
    propName = json.optString("propName", null);
    if (name == null)
      name = json.optString("payTypeName", null);
    propDesc = json.optString("propDesc", null);
    combined = json.optString("combined", null);
    merchantKey = json.optString("merchantKey", null);
    remark = json.optString("remark", null);

    // payType is never null here, because fromCode always returns a constant. Only enabled
    // channels supply a label, since the label of __MAX__ is null.
    if (name == null && payType.isEnabled()) {
      name = payType.getLabel();
    }
    // Everything up to and including the first run of letters followed by an underscore is
    // dropped, e.g. "GASH_儲值卡_台幣" becomes "儲值卡_台幣".
    if (name != null) {
      Matcher matcher = this.namePattern.matcher(name);
      if (matcher.find()) {
        name = matcher.group(1);
      }
    }
  }

  public String getTypeName() {
    return "paies";
  }

  public void setName(String name) {
    this.name = name;
  }

  public BluePayChannel getPayType() {
    return payType;
  }

  public BluePayChannel getChannel() {
    return this.payType;
  }

  public String getName() {
    return name;
  }

  public OrderInfo self() {
    return this;
  }

  /** The entry to pay with; a group answers its chosen child. */
  public OrderInfo getSelected() {
    return self();
  }

  public boolean hasPropDesc() {
    return propDesc != null && propDesc.length() > 0;
  }

  public boolean isPayTypeUsable() {
    return PayTypeUtil.isUsable(this.payType);
  }

  @Override
  public String toString() {
    // If toJson fails, only the type name is returned.
    try {
      return getTypeName() + ":\n" + toJson().toString();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
    }
    return getTypeName();
  }
}
