/*
 * Runs one TWM GameCash payment for the "contentID" and "GameOrder" extras and returns the outcome
 * as extras on a RESULT_OK intent. onCreate reads the extras, installs a new TWMGameCash as the
 * shared instance, turns staging off and starts the payment with the callback field.
 * finishWithResult copies what the bill carries and closes the activity.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.BillItem;
import com.zz.sdk2.login.Logger;
import com.zz.sdk2.login.PrefsUtil;

public class RechargeActivityGameCash extends Activity
{
	private String contentId;
	private String gameOrder;

	private TWMGameCash.GameCashCallback callback = new GameCashCallbackImpl(this);

	final void finishWithResult(int resultCode, BillItem payResult)
	{
		Intent data = new Intent();
		// Only non-null strings and a non-zero paid price are copied, the price as a string;
		// ResultCode is always set.
		if (payResult != null)
		{
			String str;
			if ((str = payResult.getUserId()) != null)
			{
				data.putExtra("userId", str);
			}

			if ((str = payResult.getTrans_no()) != null)
			{
				data.putExtra("trans_no", str);
			}

			int price = payResult.getPaidPrice();
			if (price != 0)
			{
				data.putExtra("paidPrice", String.valueOf(price));
			}

			if ((str = payResult.getPayType()) != null)
			{
				data.putExtra("payType", str);
			}
		}

		data.putExtra("ResultCode", resultCode);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private void payGameCash()
	{
		try
		{
			TWMGameCash.getGameCash().pay(this, contentId, gameOrder, callback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			PrefsUtil.showToast(getBaseContext(), "failed!");
			// 1003 with no bill marks a failure to start the payment.
			finishWithResult(1003, null);
		}
	}

	private void readExtras(Intent info)
	{
		contentId = info.getStringExtra("contentID");
		gameOrder = info.getStringExtra("GameOrder");

		Logger.info("contentId" + contentId + "extraInfoStr:" + gameOrder);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		readExtras(getIntent());

		TWMGameCash.setGameCash(new TWMGameCash(this));
		TWMGameCash.getGameCash().setStaging(false);

		payGameCash();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (callback != null)
		{
			// The callback reference is dropped once the activity is destroyed.
			callback = null;
		}
	}
}
