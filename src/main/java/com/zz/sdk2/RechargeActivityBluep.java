/*
 * Runs one BluePay payment described by a RechargeInfo passed as JSON and returns the outcome to
 * its caller as the int extra "BluePayResult". start launches it for a result; onCreate parses the
 * info, takes the channel, transaction id, description, promo code and currency, and builds a
 * single pay button. The button's listener leads to tryPay, which checks readiness, and
 * dispatchPay routes the channel to a bank, SMS, LINE wallet or named cash card call. The shown
 * paths end in finishWithResult, either directly on an error or from PayCallback when the library
 * reports back; the result code is RESULT_OK and the detail is in the extra.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.bluepay.pay.IPayCallback;
import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.login.CurrencyUtil;
import com.zz.sdk2.login.Logger;
import com.zz.sdk2.login.PrefsUtil;
import com.zz.sdk2.login.WebPayHelper.RechargeInfo;
import com.zz.sdk2.order.BluePayChannel;

import org.json.JSONObject;

public class RechargeActivityBluep extends Activity {
  
  private RechargeInfo rechargeInfo;
  private String promoCode = "";
  private BluePay bluePay;
  /**
   * Static, so the value outlives the instance; onCreate overwrites it from each new RechargeInfo.
   */
  public static String transactionId;
  private String payDescription;
  private BluePayChannel payChannel;
  /**
   * The info's currency, used as the tip's currency text when the promo code yields none.
   */
  private String fallbackTip;
  
  private Button payButton;

  /**
   * Outside Thailand the amount is truncated to whole units; in Thailand it is scaled by 100 and
   * rounded. For example, 29.99 gives 2999 in Thailand and 29 elsewhere. A zero price returns -1
   * as a no-price marker.
   */
  private int toCents(Double dollars) {
    if (dollars != 0) {
      int ret = dollars.intValue();
      if (isThailand())
        ret = (int) Math.round(dollars * 100);
      return ret;
    }
    return -1;
  }

  private View buildLayout(Context context) {
    FrameLayout root = new FrameLayout(context);
    Button button = new Button(context);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    // These margins are raw pixels, not dp.
    params.setMargins(24, 24, 24, 24);
    root.addView(button, params);
    button.setText(R.string.com_zzsdk2_recharge_bluepay_tip_pay);
    button.setOnClickListener(new PayButtonListener(this));
    this.payButton = button;
    setContentView(root);
    return root;
  }

  private BluePayChannel toPayChannel(RechargeInfo info) {
    return BluePayChannel.fromName(info.getChannelName());
  }

  private PayCallback payCallback = new PayCallback();

  private class PayCallback extends IPayCallback {

    public void onFinished(int status, BlueMessage msg) {
      // Status 1 splits on the message code: 200 gives 0x100 and any other code gives 0x20; status
      // 2 gives 0x80 and status 0 gives 0x40. Any other status leaves the activity open.
      Logger.info("result code:" + status + " message:" + msg.getDesc() + " code :" + msg.getCode() + "   ptice:" + msg.getPrice());

      if (status == 1) {
        if (msg.getCode() == 200) {
          finishWithResult(0x100);
        } else {
          finishWithResult(0x20);
        }
      } else if (status == 2) {
        finishWithResult(0x80);
      } else if (status == 0) {
        finishWithResult(0x40);
      }
    }

  }

  private void finishWithResult(int status) {
    Intent data = new Intent();
    data.putExtra("BluePayResult", status);
    setResult(Activity.RESULT_OK, data);
    finish();
  }

  private void payByCashCard(String channel) {
    int id = AccountManager.getInstance(getBaseContext())
        .getUser().userId;
    // The channel string is one fixed name per card channel, chosen in dispatchPay.
    bluePay.payByCashcard(this, id + "", transactionId + "", payDescription,
        channel, "", null, payCallback);
  }

  /**
   * Returns false if building the intent or starting the activity throws, so the caller can fall
   * back; the info travels as JSON under its own extra key.
   */
  public static boolean start(Activity ctx, int requestCode,
      RechargeInfo rechargeInfo) {
    try {
      Intent intent = new Intent(ctx, RechargeActivityBluep.class);
      intent.putExtra(rechargeInfo.getExtraKey(), rechargeInfo.toJsonString());
      try {
        ctx.startActivityForResult(intent, requestCode);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  final void tryPay() {
    try {

      // With no pay button, because onCreate failed before buildLayout, nothing happens.
      if (null != payButton) {
        if (isReady()) {
          dispatchPay();
        } else {
          // 支付环境不可用
          finishWithResult(512);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      PrefsUtil.showToast(getBaseContext(), "failed!");
      // Any exception from the pay calls ends with 0x9D2 after a toast.
      finishWithResult(0x9D2);
    }
  }

  private void dispatchPay() {
    switch (payChannel) {
        case BLUEPBANK:
          payByBank();
          break;
        case BLUEPSMS:
          payBySms();
          break;
        case BLUELINEPAY:
          payByLineWallet();
          break;
        case BLUEPCARD12CALL:
          payByCashCard("12call");
          break;
        case BLUEPCARDHAPPY:
          payByCashCard("happy");
          break;
        case BLUEPCARDTELKOMSEL:
          payByCashCard("telkomsel");
          break;
        case BLUEPCARDTRUEMONEY:
          payByCashCard("truemoney");
          break;
        case BLUEPCARDUNIPIN:
          payByCashCard("unipin");
          break;
        case BLUEPCARMOGPLAY:
          payByCashCard("indomog");
          break;
      default:
        // Channels without a case end with 0x1588.
        finishWithResult(0x1588);
        break;
    }
  }

  private void payByLineWallet() {
    int id = AccountManager.getInstance(getBaseContext())
        .getUser().userId;
    int priceInt = toCents(rechargeInfo.getPrice());
    // A zero price gives -1 and ends with 0x80 before any wallet call.
    if (-1 != priceInt) {
      Logger.debug(priceInt);
      bluePay.payByWallet(this, id + "", transactionId,
          rechargeInfo.getCurrency(), priceInt + "", rechargeInfo.getDescription(), "line",
          "sdkpay://com.zz.sdk2.bluepay", false, payCallback);
    } else {
      finishWithResult(0x80);
    }
  }

  private void payBySms() {
    // Any non-null promo code, taken from the info in onCreate, is sent as a TRF payment in place
    // of the price.
    if (hasPromoCode()) {
      bluePay.payBySMS(this, transactionId, "TRF", promoCode,
          0, payDescription, true, payCallback);
    } else {
      int priceInt = toCents(rechargeInfo.getPrice());
      bluePay.payBySMS(this, transactionId, rechargeInfo.getCurrency(),
          priceInt + "", 0, payDescription, true, payCallback);
    }

  }

  private void payByBank() {
    int priceInt = toCents(rechargeInfo.getPrice());
    // Bank payments use THB whatever currency the info carries.
    bluePay.payByBank(this, transactionId, "THB", priceInt + "",
        payDescription, true, payCallback);
  }

  private boolean isThailand() {
    // Compares the first element of the country info for the library's country code with 66.
    return (66 == CurrencyUtil.getCountryInfo(Client.CONTRY_CODE).first);
  }

  private boolean hasPromoCode() {
    return (promoCode != null);
  }

  protected void showTipDialog() {
    String show_tip_str = getResources().getString(
        R.string.com_zzsdk2_recharge_bluepay_tip);
    String currencyTip = null;
    Pair<String, String> priceInfo = CurrencyUtil
        .parsePriceInfo(promoCode);
    // Each part of the parsed promo pair falls back on its own: the currency to fallbackTip, the
    // amount to the truncated integer price.
    if (null != priceInfo.first) {
      currencyTip = priceInfo.first;
    } else {
      currencyTip = fallbackTip;
    }
    String amount = null;
    if (null != priceInfo.second) {
      amount = priceInfo.second;
    } else {
      amount = rechargeInfo.getPrice().intValue() + "";
    }
    // The amount and then the currency are appended directly to the tip text, with no separator.
    show_tip_str += amount + currencyTip;

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(show_tip_str);
    builder.setPositiveButton(
        R.string.com_zzsdk2_recharge_bluepay_tip_confirm,
        new ConfirmListener(this));
    builder.setNegativeButton(
        R.string.com_zzsdk2_recharge_bluepay_tip_cancle,
        new CancelListener(this));
    builder.create().show();
  }

  public boolean isReady() {
    return payChannel != null && transactionId != null && bluePay != null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    try {
      bluePay = BluePay.getInstance();
      // All of onCreate's setup sits in one try; on any failure later fields stay unset and no
      // layout is built.
      BluePay.setShowCardLoading(true);

      RechargeInfo info= new RechargeInfo();
      String infoJson = getIntent().getStringExtra(info.getExtraKey());
      info.parse(new JSONObject(infoJson));
      rechargeInfo = info;

      payChannel = toPayChannel(rechargeInfo);
      transactionId = info.getTransactionId();
      payDescription = info.getDescription(); 
      promoCode = info.getPromoCode();
      fallbackTip = info.getCurrency();

      buildLayout(getBaseContext());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
