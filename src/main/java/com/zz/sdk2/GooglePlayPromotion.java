package com.zz.sdk2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zz.sdk2.login.Logger;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.result.FeedbackResult;
import com.zz.sdk2.result.ResultPurchase;

import java.util.HashMap;

/**
 * The Google Play promotion of the player who started the game: the server names the promoted
 * prop, and paying for that prop claims it through the promotion.
 */
public class GooglePlayPromotion {
	private static GooglePlayPromotion instance;
	private final Context context;
	private String loginName;
	/**
	 * Written from worker and caller threads. Each reader copies it to a local once, so the null
	 * check and the use see the same order.
	 */
	private volatile ResultPurchase promOrder;

	private GooglePlayPromotion(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept for the instance's lifetime, and contexts passed later
	 * are ignored.
	 */
	public static synchronized GooglePlayPromotion getInstance(Context context) {
		if (instance == null) {
			instance = new GooglePlayPromotion(context);
		}
		return instance;
	}

	public void onGameStart(String loginName) {
		this.loginName = loginName;
	}

	/** Asks the server on a worker thread; the listener hears on the main thread. */
	public void getPromPropId(final IGooglePlayPromPropId listener) {
		// loginName is read now, on the caller's thread. Unless onGameStart came first, null is
		// sent.
		final HashMap params = new HashMap();
		params.put("loginName", loginName);
		new Thread("gp-prom") {
			@Override
			public void run() {
				ResultPurchase result = SdkApiClient.getInstance(context).requestPromOrder(params);
				// A failed request clears any earlier promotion, so a stale prop cannot be claimed
				// afterwards.
				promOrder = result != null && result.isSuccess() ? result : null;
				final String propId = promOrder == null ? null : promOrder.propId;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(propId);
						}
					}
				});
			}
		}.start();
	}

	/** The promoted prop id; a pay for it goes to startPromPay. */
	public String getPromotedPropId() {
		ResultPurchase order = promOrder;
		return order == null ? null : order.propId;
	}

	/** Claims the promoted prop for the player's role once. */
	public void startPromPay(String selfDefine, String gameServerName, String roleName) {
		// Reading and then clearing promOrder makes the claim one-shot. A second call does nothing
		// until getPromPropId succeeds again.
		final ResultPurchase order = promOrder;
		if (order == null) {
			return;
		}
		promOrder = null;
		final HashMap params = new HashMap();
		params.put("loginName", loginName);
		params.put("propId", order.propId);
		params.put("prom_token", order.promToken);
		params.put("selfDefine", selfDefine);
		params.put("gameServerName", gameServerName);
		params.put("roleName", roleName);
		new Thread("gp-prom-pay") {
			@Override
			public void run() {
				FeedbackResult result = SdkApiClient.getInstance(context).requestPromNotify(params);
				// The outcome is only logged, and the caller gets no result.
				Logger.log("prom pay " + order.propId + ": " + (result != null && result.isSuccess()));
			}
		}.start();
	}

	public void destroy() {
		// This holds the same lock as the static synchronized getInstance, so the two do not
		// interleave.
		synchronized (GooglePlayPromotion.class) {
			instance = null;
		}
	}
}
