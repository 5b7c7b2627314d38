/*
 * Drives an in-app purchase through the HfPlatform payment SDK as a PayStep state machine. A
 * lazily built singleton creates the platform and keeps it in a static field; createPayStep turns
 * an OrderInfo and ResultPayOrder into a PayInfo and, if valid, a PayProcess. The caller
 * alternates advanceState and proceed: INVALID goes to LOGIN_READY, proceed marks LOGIN at once,
 * advance moves to BILL_READY, proceed opens the platform's buy screen, the
 * PayActivityResultHandler from createResultHandler sets BILL, and a last advance reaches SUCCESS.
 */
package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Context;

import com.hiiir.friday.platform.HfPayInfo;
import com.hiiir.friday.platform.HfPlatform;
import com.zz.sdk2.ActivityResultHandler;
import com.zz.sdk2.BaseActivity;
import com.zz.sdk2.PayStep;
import com.zz.sdk2.PayStepExtra;
import com.zz.sdk2.order.OrderInfo;
import com.zz.sdk2.order.RechargeOrder;
import com.zz.sdk2.result.ResultPayOrder;

import java.util.UUID;

import org.json.JSONObject;

public class PayManager {
	
	private PayManager(Context context) {
		platform = new HfPlatform(context);
	}
	
	private static PayManager instance;
	
	/**
	 * Lazily creates the single shared instance; synchronized so concurrent first calls build only
	 * one. The constructor makes the FriDay platform from the context.
	 */
	public synchronized static PayManager getInstance(Context context) {
		if(instance == null) {
			instance = new PayManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Ordinals are the progress reported by getStateIndex; __MAX__ is a sentinel used only by
	 * getMaxStateIndex, so new states must go before it.
	 */
	static enum PayState {
		INVALID,
		LOGIN_READY,
		LOGIN_ING,
		LOGIN,
		BILL_READY,
		BILL_ING,
		BILL,
		SUCCESS,
		__MAX__
	}

	/**
	 * Returns null when PayInfo is not valid, that is when the order has no combined string (no
	 * token) or no merchantKey; payOrder is read once combined is present.
	 */
	public PayStep createPayStep(Activity activity, int requestCode, OrderInfo item, ResultPayOrder payOrder, RechargeOrder orderInfo) {
		PayInfo info = new PayInfo(item, payOrder);
		return info.isValid() ? new PayProcess(activity, requestCode, info, orderInfo) : null;
	}
	
	
	static
	class PayProcess extends PayStep {
		
		final Activity activity;
		final int requestCode;
		private final PayInfo payInfo;
		private final RechargeOrder orderInfo;

		/**
		 * Written by advanceState, proceed, startLogin and PayActivityResultHandler.
		 */
		PayState state;
		
		public PayProcess(Activity act, int requestCode, PayInfo info, RechargeOrder orderInfo) {
			activity = act;
			this.requestCode = requestCode;
			this.payInfo = info;
			this.orderInfo = orderInfo;
			this.state = PayState.INVALID;
		}

		
		/**
		 * Login needs no work here: the state goes straight from LOGIN_ING to LOGIN and the step
		 * reports done.
		 */
		private void startLogin(Activity activity) {
			state = PayState.LOGIN;
			notifyStepDone();
		}

		@Override
		public String describe(Context context) {
			return super.describe(context);
		}
		
		//充值初始化
		public void startPayment(Activity activity) {
			// With a null activity nothing is launched and the state stays BILL_ING.
			if(activity != null) {
				
				if(activity instanceof BaseActivity) {
					((BaseActivity) activity).prepareForPay();
				}
				
				// Each purchase gets a fresh random UUID as its product id; custId carries the
				// platform order number from PayInfo.
				HfPayInfo goods = new HfPayInfo();
				
				// PRODUCT NAME  			
				goods.setProductName(payInfo.productName);
				// PRODUCT PRICE  			
				goods.setProductPrice(payInfo.price);
				// PRODUCT ID  			
				goods.setProductId(UUID.randomUUID().toString());
				// CUST ID				
				goods.setCustId(payInfo.custId);
				
				// platform is set when the PayManager is made.
				PayManager.platform.buy(goods, activity);
			}
		}
		
		
		/**
		 * Moves only from INVALID, LOGIN and BILL; every other state, including the *_ING states
		 * and SUCCESS, returns false without notifying. BILL becomes SUCCESS yet still returns
		 * false, so notifyStateAdvanced is not called for that last move.
		 */
		@Override
		public boolean advanceState() {
			beforeAdvance();

			switch(state) {
			case INVALID:
				state = PayState.LOGIN_READY;
				break;
			case LOGIN:
				state = PayState.BILL_READY;
				break;
			case BILL:
				state = PayState.SUCCESS;
				// falls through: no further step after success
			default:
				return false;
			}
			
			notifyStateAdvanced();
			return true;
		}

		/**
		 * Starts work only from the two *_READY states, setting *_ING before the start call; from
		 * any other state it reports the step done and returns false.
		 */
		@Override
		public boolean proceed() {
			beforeProceed();

			switch(state) {
			case LOGIN_READY:
				state = PayState.LOGIN_ING;
				startLogin(activity);
				break;
			case BILL_READY:
				state = PayState.BILL_ING;
				startPayment(activity);
				break;
			default:
				notifyStepDone();
				return false;
			}
			
			return true;
		}

		@Override
		public int getStateIndex() {
			return state.ordinal();
		}

		@Override
		public int getMaxStateIndex() {
			// SUCCESS's ordinal: 8 - 1 = 7, the last real state.
			return PayState.__MAX__.ordinal() - 1;
		}

		@Override
		public boolean isSuccess() {
			return state==PayState.SUCCESS;
		}

		@Override
		public void release() {
		}

		@Override
		public PayStepExtra getExtra() {
			return null;
		}

		@Override
		public ActivityResultHandler createResultHandler() {
			return new PayActivityResultHandler(this);
		}
		
	}
	
	/**
	 * Payment parameters for one order, filled from an order pair or from JSON; only token and
	 * merchantKey decide validity.
	 */
	public static class PayInfo implements JsonParser {
		
		String token,remark;
		String custId;//充值订单号
		Double price;
		String merchantKey;
		int appId=0;
		String productName;//商品名称

		public PayInfo() { }
		
		public PayInfo(OrderInfo info,ResultPayOrder payOrder) {
			String comb = info==null ? null : info.combined;
			// Splits combined on '|' and keeps only the first piece as token, e.g. "abc|123" gives
			// token "abc".
			String[] tokens = comb==null ? null : comb.split("\\|");
			if(tokens!=null && tokens.length>=1 && info != null) {				
				this.token = tokens[0];
				// Parses the whole combined string, not a piece, so appId stays 0 unless combined
				// is a bare integer such as "42"; the failure is swallowed.
				try {this.appId = Integer.parseInt(info.combined); }catch (Exception e){}
				this.price = info.amount;
				this.merchantKey = info.merchantKey;
				this.remark = info.remark;
				this.custId = payOrder.platformOrderNum;
				this.productName=info.propName;
			}
		}

		@Override
		public void parseJson(JSONObject json) {
			// Keys a to e fill custId, token, price, merchantKey and remark; a missing key gives
			// null (price 0) except remark, which keeps its current value, and appId and
			// productName are left as they are.
			custId =  json.optString("a", null);
			token =  json.optString("b", null);
			price = json.optDouble("c", 0D);
			merchantKey = json.optString("d", null);
			remark = json.optString("e", remark);
		}
		
		public boolean isValid() {
			return !(token==null || merchantKey==null);
		}
	}
	
	/**
	 * Set by the private constructor on the first getInstance call and shared by every PayProcess;
	 * startPayment relies on getInstance having run.
	 */
	static HfPlatform platform;
	

}
