/*
 * createLuMiStep returns an anonymous one-stage step that reads only payResult.payUrl; item and
 * orderInfo are not used. start always launches the page and returns true, and isPaid decides from
 * the result code alone.
 */
package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zz.sdk2.PayStep;
import com.zz.sdk2.PayWebViewActivity;
import com.zz.sdk2.order.OrderInfo;
import com.zz.sdk2.order.RechargeOrder;
import com.zz.sdk2.result.ResultPayOrder;

/**
 * LuMi pays on the web page of the reply's payUrl, opened in PayWebViewActivity; the page's
 * paymentCompleted answer (result 100) counts as paid.
 */
public class LuMiHelper {
	private static LuMiHelper instance;

	/**
	 * Lazily creates the one shared instance; the context is not read.
	 */
	public static synchronized LuMiHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LuMiHelper();
		}
		return instance;
	}

	public PayStep createLuMiStep(Activity activity, int requestCode, OrderInfo item,
			final ResultPayOrder payResult, RechargeOrder orderInfo) {
		return new PayHelper.OneStageStep(activity, requestCode) {
			@Override
			boolean start() {
				Intent intent = new Intent(activity, PayWebViewActivity.class);
				intent.putExtra("payUrl", payResult.payUrl);
				activity.startActivityForResult(intent, requestCode);
				return true;
			}

			@Override
			boolean isPaid(int resultCode, Intent data) {
				// The data intent is ignored; for example, RESULT_OK (-1) counts as unpaid.
				return resultCode == 100;
			}
		};
	}
}
