/*
 * Checks that OrderReporter keeps each pay feedback in the "zz_sdk_pay_feedback" preferences,
 * keyed by platform order number, until the server accepts it. An order is first submitted to the
 * StubServer so that one order number is known to it. resendPending then sends both saved
 * feedbacks, and only the known one is removed.
 */
package com.zz.sdk2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.zz.sdk2.PayStepExtra;
import com.zz.sdk2.order.BluePayChannel;
import com.zz.sdk2.order.OrderInfo;
import com.zz.sdk2.order.RechargeOrder;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderReporterTest {

	/**
	 * The trans_no tells the two saved feedbacks apart.
	 */
	private static PayStepExtra extra(String transNo) {
		PayStepExtra extra = new PayStepExtra();
		extra.getParams().put("trans_no", transNo);
		return extra;
	}

	@Test
	public void keepsEachFeedbackUntilTheServerAcceptsIt() throws Exception {
		StubServer server = StubServer.start();
		try {
			ServerConfig.setServers(new String[] { server.baseUrl() });
			Context app = RuntimeEnvironment.getApplication();
			RechargeOrder order = new RechargeOrder();
			order.loginName = "player1";
			order.amount = 60;
			order.channel = BluePayChannel.GAMECASH;
			OrderInfo item = new OrderInfo();
			item.parseJson(new JSONObject().put("type", 67).put("goodsId", "gamecash_60").put("currency", "TWD"));
			// submitOrder registers the order with the server, and its platformOrderNum is the
			// only number the server will accept feedback for.
			String known = SdkApiClient.getInstance(app).submitOrder(order, item).platformOrderNum;

			OrderReporter reporter = OrderReporter.getInstance(app);
			reporter.saveFeedback(extra("t1"), order, known);
			reporter.saveFeedback(extra("t2"), order, "SO-unknown");
			SharedPreferences kept = app.getSharedPreferences("zz_sdk_pay_feedback", Context.MODE_PRIVATE);
			// There is one preference entry per order number.
			assertEquals(2, kept.getAll().size());

			reporter.resendPending(app);
			// The test polls instead of asserting at once, for up to 500 × 10 ms = 5 s, until the
			// server has seen two pay_feedback requests; the extra 100 ms gives time for the
			// replies to be applied to the preferences.
			for (int i = 0; i < 500 && Collections.frequency(server.paths(), "sdk/pay_feedback") < 2; i++) {
				Thread.sleep(10);
			}
			Thread.sleep(100);
			assertFalse(kept.contains(known));
			assertTrue(kept.contains("SO-unknown")); // refused: kept for the next try

			// removeFeedback deletes by order number without a server call, leaving nothing kept.
			reporter.removeFeedback("SO-unknown");
			assertTrue(kept.getAll().isEmpty());
		} finally {
			server.stop();
		}
	}
}
