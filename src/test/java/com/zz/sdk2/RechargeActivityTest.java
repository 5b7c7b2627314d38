/*
 * Exercises RechargeActivity's pay flow under Robolectric against a local server. open() starts
 * the page through RechargeActivity.start and waits for the channel list, and pay() selects a grid
 * position and presses commit. Each test then follows one channel through its sdk/pay_order
 * request, the pay screen or web dialog it starts, and the result the listener receives. Work
 * completes asynchronously, so waitFor keeps idling the main looper until a condition holds. Per
 * the assertions, results carry state 0 when paid, 1 when pending and -1 when cancelled.
 */
package com.zz.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;

import com.twm.pt.gamecashflow.TWMGameCash;
import com.zz.sdk2.login.ServerConfig;
import com.zz.sdk2.widget.PayWebDialog;
import com.zz.sdk2.widget.WebPayDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
	// positions in the stand-in server's pay list: UPay web, the BluePay group, Google Play, GameCash, FriDay,
	// the MOL group, Fortumo, LuMi, VNPT
	private static final int UPAY = 0, BLUEPAY = 1, GOOGLE_PLAY = 2, GAMECASH = 3, FRIDAY = 4, MOL = 5, LUMI = 7,
			VNPT = 8;

	private StubServer server;
	private final List<Intent> results = new ArrayList<Intent>();
	private ActivityController<RechargeActivity> controller;
	private RechargeActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		ServerConfig.setServers(new String[] { server.baseUrl() });
	}

	@After
	public void tearDown() {
		// Clears the payer set through setTestPayer so it cannot carry into later tests. The page
		// is torn down only if the test opened one.
		TWMGameCash.setTestPayer(null, 0);
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private final SDKManager.IBaseListener listener = new SDKManager.IBaseListener() {
		@Override
		public void onResult(Intent intent) {
			results.add(intent);
		}
	};

	/** Opens the recharge page as SDKManager.startPay does, for a prop (null: the player types the amount). */
	private void open(String prop) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RechargeActivity.start(app, listener, "player1", "role", "s1", "custom", prop, true);
		// The intent that start() fired is taken from the application and built into a live
		// activity. open() returns only once the adapter holds channels.
		controller = Robolectric.buildActivity(RechargeActivity.class, shadowOf(app).getNextStartedActivity())
				.setup();
		activity = controller.get();
		waitFor(() -> activity.adapter.getCount() > 0);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 1000 rounds of 10 ms, about 10 s. Each round idles the main looper before the
		// check so that posted callbacks have run.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	private void pay(int position) throws Exception {
		GridView grid = activity.findViewById(R.id.com_zzsdk2_gv_paylsit);
		// Selects the channel, then presses commit to start the pay for it.
		grid.performItemClick(null, position, position);
		activity.findViewById(R.id.com_zzsdk2_bt_commit).performClick();
	}

	private ShadowActivity.IntentForResult waitForStarted() throws Exception {
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// The array lets the lambda keep the intent it took, because
		// getNextStartedActivityForResult removes it from the queue.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		return started[0];
	}

	/**
	 * Depth-first search that returns the first view of the given type; it reaches the WebView
	 * inside a dialog's decor view.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void listsTheChannelsAndAGroupAsksForItsChoiceBeforeItsOrderAndPage() throws Exception {
		open("gems");
		// Nine channels are listed. A group entry first shows a chooser titled with the pay-type
		// tip, and no order request has been sent yet.
		assertEquals(9, activity.adapter.getCount());
		pay(BLUEPAY);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.com_zzsdk2_recharge_tip_paytype), shadowOf(chooser).getTitle());
		assertFalse(server.paths().contains("sdk/pay_order"));
		// Choosing item 1 and committing again places an order with payId 60 and starts
		// RechargeActivityBluep with request code 2018.
		shadowOf(chooser).clickOnItem(1);
		activity.findViewById(R.id.com_zzsdk2_bt_commit).performClick();

		ShadowActivity.IntentForResult started = waitForStarted();
		assertEquals(2018, started.requestCode);
		assertEquals(RechargeActivityBluep.class.getName(), started.intent.getComponent().getClassName());
		JSONObject info = new JSONObject(started.intent.getStringExtra("rechargeInfo"));
		assertEquals("BLUEPSMS", info.getString("channel"));
		// The transaction id passed to the pay screen is the order number the server issued.
		assertEquals(server.lastOrderNumber(), info.getString("transactionId"));
		assertEquals("60", server.lastParams("sdk/pay_order").get("payId"));
	}

	@Test
	public void vnptMolAndLuMiOrdersOpenTheirPayPagesAndLuMisAnswerEndsThePay() throws Exception {
		open("gems");
		pay(VNPT);
		ShadowActivity.IntentForResult vnpt = waitForStarted();
		// Request code 100, with a payUrl built from the server base and the new order number.
		assertEquals(100, vnpt.requestCode);
		assertEquals(server.baseUrl() + "pay/page?platformOrderNum=" + server.lastOrderNumber(),
				vnpt.intent.getStringExtra("payUrl"));

		pay(MOL);
		// This entry opens a PayWebDialog in place of a new screen, and its WebView loads the same
		// kind of order page.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayWebDialog);
		WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		assertEquals(server.baseUrl() + "pay/page?platformOrderNum=" + server.lastOrderNumber(),
				shadowOf(web).getLastLoadedUrl());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no messaging app here
		// Even with nothing able to handle the sms link, the client returns true, so the WebView
		// does not try to load it itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:8088?body=PAY"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		ShadowDialog.getLatestDialog().dismiss();

		pay(LUMI);
		ShadowActivity.IntentForResult lumi = waitForStarted();
		// Request code 2020 opens PayWebViewActivity on the order page. The order is marked paid
		// before the page is built, and the pay ends with state 0.
		assertEquals(2020, lumi.requestCode);
		assertEquals(PayWebViewActivity.class.getName(), lumi.intent.getComponent().getClassName());
		String order = server.lastOrderNumber();
		assertEquals(server.baseUrl() + "pay/page?platformOrderNum=" + order, lumi.intent.getStringExtra("payUrl"));
		server.markPaid(order);
		PayWebViewActivity page = Robolectric.buildActivity(PayWebViewActivity.class, lumi.intent).setup().get();
		WebView pageView = page.findViewById(R.id.pay_web);
		// The page exposes a JavaScript bridge named local_obj. setAccessible lets the reflective
		// call reach paymentCompleted on a class that is not public to the test.
		Object bridge = shadowOf(pageView).getJavascriptInterface("local_obj");
		Method completed = bridge.getClass().getMethod("paymentCompleted");
		completed.setAccessible(true);
		shadowOf(pageView).performSuccessfulPageLoadClientCallbacks();
		pageView.loadUrl("http://help.example/pay"); // a page of another site has no say
		shadowOf(Looper.getMainLooper()).idle();
		completed.invoke(bridge);
		assertFalse(page.isFinishing());
		pageView.loadUrl(lumi.intent.getStringExtra("payUrl"));
		shadowOf(Looper.getMainLooper()).idle();
		// With the order page loaded again, the same bridge call now finishes the screen.
		completed.invoke(bridge);
		assertTrue(page.isFinishing());
		// The page's result code goes back to RechargeActivity with no data; the listener then
		// gets state 0 and the order number as code.
		shadowOf(activity).receiveResult(lumi.intent, shadowOf(page).getResultCode(), null);
		waitFor(() -> !results.isEmpty());
		assertEquals(0, results.get(0).getIntExtra("state", -9));
		assertEquals(order, results.get(0).getStringExtra("code"));
	}

	@Test
	public void refusesAMissingPayTypeAndAnAmountUnder001() throws Exception {
		PausedExecutorService listLoad = new PausedExecutorService();
		// With the list load paused, the adapter stays empty, so the first commit hits the missing
		// pay-type check.
		ShadowPausedAsyncTask.overrideExecutor(listLoad);
		RechargeActivity.start(RuntimeEnvironment.getApplication(), listener, "player1", "role", "s1", "custom",
				null, true);
		controller = Robolectric
				.buildActivity(RechargeActivity.class,
						shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
				.setup();
		activity = controller.get();
		activity.findViewById(R.id.com_zzsdk2_bt_commit).performClick();
		assertEquals(activity.getString(R.string.com_zzsdk2_recharge_err_paytype), ShadowToast.getTextOfLatestToast());

		listLoad.runAll();
		waitFor(() -> activity.adapter.getCount() > 0);
		((EditText) activity.findViewById(R.id.com_zzsdk2_et_amount)).setText("0.009");
		pay(GAMECASH);
		assertEquals(activity.getString(R.string.com_zzsdk2_recharge_err_amount), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(server.paths().contains("sdk/pay_order"));
	}

	@Test
	public void aFinishedWebPageLeadsToTheOrderQuery() throws Exception {
		open("gems");
		// Position 0 opens a WebPayDialog whose WebView loads the order page.
		pay(UPAY);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebPayDialog);
		Dialog page = ShadowDialog.getLatestDialog();
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String order = server.lastOrderNumber();
		String url = server.baseUrl() + "pay/page?platformOrderNum=" + order;
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// the page walks to its success page, then to the reply's callBackUrl
		client.onPageStarted(web, server.baseUrl() + "pay/toWebPaySuccessPage", null);
		// After the success page has started, a navigation back to the order URL with extra
		// parameters triggers the sdk/gpm_qo order query. The order was never marked paid.
		client.shouldOverrideUrlLoading(web, url + "&done=1&note=100%");
		waitFor(() -> !results.isEmpty());
		assertTrue(server.paths().contains("sdk/gpm_qo"));
		assertEquals(1, results.get(0).getIntExtra("state", -9)); // not marked paid: pending
		assertEquals(order, results.get(0).getStringExtra("code"));
	}

	@Test
	public void aBillingChannelLeftUnpaidReportsFailure() throws Exception {
		open("gems");
		pay(FRIDAY);
		// Waits for the pay-error alert that ends this channel when it is left unpaid.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing()
					&& activity.getString(R.string.com_zzsdk2_recharge_err_pay).equals(shadowOf(d).getTitle());
		});
		// the platform's unpaid answer, not an error of the step, ends it
		assertEquals(activity.getString(R.string.com_zzsdk2_recharge_err_pay),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// An order was still created. No order query follows and the listener hears nothing.
		assertNotNull(server.lastOrderNumber());
		assertFalse(server.paths().contains("sdk/gpm_qo"));
		assertTrue(results.isEmpty());
	}

	@Test
	public void aPaidBillingChannelSendsItsFeedbackAndReportsStateZero() throws Exception {
		// The user id given here is what sdk/pay_feedback later reports for this order.
		TWMGameCash.setTestPayer("gc-user", 60);
		open("gems");
		pay(GAMECASH);
		ShadowActivity.IntentForResult started = waitForStarted();
		String order = server.lastOrderNumber();
		assertEquals(order, started.intent.getStringExtra("GameOrder"));
		server.markPaid(order);

		// The pay screen finishes on its own; its result code and intent are handed back to the
		// recharge page here.
		Activity gameCash = Robolectric.buildActivity(RechargeActivityGameCash.class, started.intent).setup().get();
		waitFor(() -> gameCash.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(gameCash).getResultCode(),
				shadowOf(gameCash).getResultIntent());
		waitFor(() -> !results.isEmpty());

		assertEquals(order, server.lastParams("sdk/pay_feedback").get("platformOrderNum"));
		assertEquals("gc-user", server.lastParams("sdk/pay_feedback").get("userId"));
		assertEquals(0, results.get(0).getIntExtra("state", -9));
		assertEquals(order, results.get(0).getStringExtra("code"));
		// Nothing remains stored under zz_sdk_pay_feedback once the feedback has gone through.
		assertTrue(activity.getSharedPreferences("zz_sdk_pay_feedback", 0).getAll().isEmpty());
	}

	@Test
	public void aSecondGooglePlayTryOnThePageGetsItsOwnAnswer() throws Exception {
		open("gems");
		pay(GOOGLE_PLAY); // no store yet: fails unpaid
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Registers a match for the purchase intent so the second try finds a store activity to
		// start.
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "Purchase";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(purchase, store);

		// The first try's failure does not stick to the page: the second try starts a purchase and
		// gets its own result.
		pay(GOOGLE_PLAY);
		ShadowActivity.IntentForResult started = waitForStarted();
		String order = server.lastOrderNumber();
		server.markPaid(order);
		// The purchase data and signature come back as extras, and the purchase data reaches
		// sdk/pay_feedback unchanged.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("purchaseData", "{\"orderId\":\"GPA.1\"}").putExtra("signature", "sig"));
		waitFor(() -> !results.isEmpty());
		assertEquals("{\"orderId\":\"GPA.1\"}", server.lastParams("sdk/pay_feedback").get("purchaseData"));
		assertEquals(0, results.get(0).getIntExtra("state", -9));
		assertEquals(order, results.get(0).getStringExtra("code"));
	}

	@Test
	public void closingReportsCancelOnce() throws Exception {
		open("gems");
		// The title back button and then an explicit finish must report cancel once, with state -1
		// and no code extra.
		activity.findViewById(R.id.com_zzsdk2_bt_title_back).performClick();
		activity.finish();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertEquals(-1, results.get(0).getIntExtra("state", -9));
		assertFalse(results.get(0).hasExtra("code"));
	}
}
