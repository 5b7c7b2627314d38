// Stand-in for the FriDay payment platform: its pay screen answers "closed unpaid" unless a test sets it to pay.
package com.hiiir.friday.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class HfPlatform {
	/** The request code of the platform's pay screen. */
	public static final int REQUEST_CODE = 10001;

	private static boolean paying;
	private static int serial;

	public HfPlatform(Context context) {
	}

	/** Test hook: true makes every later purchase paid; false (the default) leaves it unpaid. */
	public static synchronized void setTestPaying(boolean pay) {
		paying = pay;
	}

	/**
	 * Stands for the platform's pay screen: its result reaches the activity's onActivityResult under
	 * REQUEST_CODE, RESULT_OK with the HfPayRes under "order_result" when paid, RESULT_CANCELED otherwise.
	 */
	public void buy(HfPayInfo info, final Activity activity) {
		final Intent data;
		final int resultCode;
		synchronized (HfPlatform.class) {
			if (paying) {
				double amount = info.productPrice == null ? 0 : info.productPrice;
				data = new Intent().putExtra("order_result",
						new HfPayRes("HF" + (++serial), info.productId, amount, info.custId));
				resultCode = Activity.RESULT_OK;
			} else {
				data = null;
				resultCode = Activity.RESULT_CANCELED;
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, resultCode, data);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
