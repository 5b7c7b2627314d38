/*
 * Runs a recharge screen. On creation it reads the buyer's account, role, server, custom data,
 * fixed price or prop id from the launching intent, asks the server for the available payment
 * methods and shows them in a grid. When the user commits, the chosen method and amount are
 * checked and submitted as an order, and the returned order number drives a channel-specific
 * payment step, web page or dialog. A successful step may first send feedback to the server, then
 * the order status is queried. The outcome reaches the registered listener through resultHandler
 * and the activity result, with resultState keeping a later finish from adding a cancel report.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zz.sdk2.order.BluePayChannel;
import com.zz.sdk2.order.OrderInfo;
import com.zz.sdk2.order.RechargeOrder;
import com.zz.sdk2.order.PayGroupItem;
import com.zz.sdk2.result.CommitResult;
import com.zz.sdk2.result.FeedbackResult;
import com.zz.sdk2.result.ResultPayOrder;
import com.zz.sdk2.result.ResultPayOrderDetail;
import com.zz.sdk2.result.ResultPayOrderUrl;
import com.zz.sdk2.result.ResultStatus;
import com.zz.sdk2.login.ListenerRegistry;
import com.zz.sdk2.login.Logger;
import com.zz.sdk2.login.Md5Util;
import com.zz.sdk2.login.CurrencyUtil;
import com.zz.sdk2.login.DialogHelper;
import com.zz.sdk2.login.FortumoHelper;
import com.zz.sdk2.login.GameCashHelper;
import com.zz.sdk2.login.GooglePlayBillingHelper;
import com.zz.sdk2.login.LuMiHelper;
import com.zz.sdk2.login.OrderReporter;
import com.zz.sdk2.login.PayHelper;
import com.zz.sdk2.login.PayManager;
import com.zz.sdk2.login.PayTypeUtil;
import com.zz.sdk2.login.PrefsUtil;
import com.zz.sdk2.login.RandomUtil;
import com.zz.sdk2.login.ResourceUtil;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.login.WebPayHelper;
import com.zz.sdk2.widget.WebPayDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RechargeActivity extends BaseActivity {

	/**
	 * Platform order number, taken from the server reply in handleChargeResult; every later step
	 * reports, queries or stores this value, and it is null until an order has been submitted.
	 */
	String orderCode;
	
	/**
	 * Looked up in ListenerRegistry by the id carried in the intent; it stays null when that id is
	 * missing or unknown, and resultHandler then drops every message.
	 */
	SDKManager.IBaseListener listener;
	private SDKConfig config;
	/**
	 * Set only when the SMS page is opened without a result request; while true, finish() sends no
	 * cancel report. handleChargeResult resets it to false on each new order reply.
	 */
	private boolean payPageOpened = false;
	//data
	private RechargeOrder orderInfo = new RechargeOrder();
	//UI
	private TextView amountEdit;
	/**
	 * Holds the payment list and the selected index; created in bindViews, which onCreate runs
	 * before loadPayList, whose reply fills it.
	 */
	PayAdapter adapter;

	private GridView payGrid;
	/**
	 * Concrete method resolved by validateInput (a group's chosen entry, never the group itself);
	 * handleChargeResult reads its goods id for Google Play, Fortumo and GameCash.
	 */
	private OrderInfo selectedItem = null;

	/**
	 * The payment helpers are built once by initHelpers from readIntentArgs; webPayHelper is
	 * released and cleared in onDestroy.
	 */
	private GooglePlayBillingHelper googlePlayHelper;
	private FortumoHelper fortumoHelper;
	private WebPayHelper webPayHelper;
	private GameCashHelper gameCashHelper;
	private LuMiHelper luMiHelper;
	private PayManager fridayHelper;

	/**
	 * Stores feedback records before upload and drops them on success; resendPending is called
	 * after each successful payment list load.
	 */
	private OrderReporter orderReporter;
	// 0: pending, 1: result reported, -1: cancelled or closed
	private int resultState = 0;

	/**
	 * Fixed price in hundredths as converted by start(), for example "12.5" becomes 1250; zero
	 * means no fixed price and the amount comes from the field or the prop.
	 */
	private int fixedAmount;
	
	/**
	 * Delivers result intents to the listener. notifyResult, finish and onActivityResult all post
	 * with this same what value, and messages with any other value, or with no listener set, are
	 * ignored.
	 */
	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 20131128 && listener != null) {
				listener.onResult((Intent) msg.obj);
			}
		}
	};

	/**
	 * Handles the back and commit buttons; clicks on any other view it is attached to do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.com_zzsdk2_bt_title_back) {
				closePage();
			} else if (id == R.id.com_zzsdk2_bt_commit) {
				submitCharge();
			}
		}
	};


	/**
	 * Marks the tapped position and refreshes the panels. A group with exactly one choice selects
	 * it at once. A group with several opens the chooser unless force is set, as it is for the
	 * automatic pick of position 0 after loading; with force set, such a group leaves the panels
	 * unchanged. Plain items only refresh the cost panel.
	 */
	private void onPayItemSelected(int position, boolean force) {
		Logger.log("PAY-CLICK:"+position);
		adapter.setSelectedIndex(position);
		OrderInfo item = adapter.getSelectedItem();
		if (item instanceof PayGroupItem) {
			PayGroupItem group = (PayGroupItem) item;

			if (group.getChoices() != null && group.getChoices().length == 1) {
				group.setChoiceIndex(0);
				refreshPayName(item);
				refreshCostPanel(item);
				adapter.notifyDataSetChanged();
			} else if (!force) {
				showPayTypeChooser(this, group);
			}
		} else {
			refreshCostPanel(item);
		}
	}

	/**
	 * Fetches either the full prop list or, when propId is set, one prop by id, then hands the
	 * reply to handleCommitResult on the UI thread. Cancelling the progress finishes the activity,
	 * which reports a cancel to the listener.
	 */
	private void loadPayList(Context context) {
		AsyncTask<Object, Void, CommitResult> at = new AsyncTask<Object, Void, CommitResult>() {

			@Override
			protected CommitResult doInBackground(Object... params) {
				// Argument order must match the execute call below: client, server id, account,
				// prop id.
				SdkApiClient api = (SdkApiClient) params[0];
				String serverId = (String) params[1];
				String account = (String) params[2];
				String propId = (String) params[3];
				return propId == null ? api.queryProps(serverId, account)
						: api.queryPropById(serverId, account, propId);
			}

			@Override
			protected void onPostExecute(CommitResult result) {
				handleCommitResult(result);
			}
		};

		DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

				finish();

			}
		};

		at.execute(SdkApiClient.getInstance(context),
				PrefsUtil.getServerId(context), orderInfo.loginName, orderInfo.propId);
		track(at);

		Dialog pd = DialogHelper
				.showProgress(RechargeActivity.this, cl,
						getString(R.string.com_zzsdk2_recharge_tip_paylist));
		if (pd != null) {
			track(pd);
		}

	}

	/**
	 * Converts the price to hundredths with rounding: "9.99" gives 998.99... times one, rounded to
	 * 999. An empty, null or unparseable price leaves 0, meaning no fixed price. isSelectMode true
	 * is stored as isBuyMode 0, which readIntentArgs turns into way = false. NEW_TASK lets a
	 * context that is not an activity start the page.
	 */
	public static void start(Context context, SDKManager.IBaseListener listener,
			String account, String roleName, String gameServerName,
			String selfDefine, String sPrice, boolean isSelectMode) {

		
		Intent intent = new Intent(context, RechargeActivity.class);
		int price = 0;
		if (sPrice != null && sPrice.length() > 0) {
			try {
				price = (int) Math.round(Double.parseDouble(sPrice) * 100);
			} catch (NumberFormatException ignore) {
				Logger.log("bad price:" + sPrice);
			}

		}
		intent.putExtra("listener", ListenerRegistry.put(listener));
		intent.putExtra("account", account);
		if (roleName != null) {
			intent.putExtra("roleName", roleName);
		}
		if (gameServerName != null) {
			intent.putExtra("gameServerName", gameServerName);
		}
		if (selfDefine != null) {
			intent.putExtra("selfDefine", selfDefine);
		}
		intent.putExtra("price", price);
		// The raw price string also becomes propId, so any non-null sPrice sets orderInfo.propId;
		// bindViews lets a positive fixedAmount take precedence over it.
		intent.putExtra("propId", sPrice);
		intent.putExtra("isBuyMode", isSelectMode ? 0 : 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * Only values that come back non-null overwrite the orderInfo defaults, and isBuyMode -1 means
	 * absent, leaving way unchanged. The reporter and helpers are created here because later
	 * callbacks from loadPayList and handleChargeResult use them without null checks.
	 */
	private void readIntentArgs(Intent intent, Bundle savedInstanceState) {
		{
			// Only positive ids are looked up; -1 marks a missing id.
			long listenerId = getArgLong(intent, savedInstanceState, "listener", -1L);
			if (listenerId > 0) {
				SDKManager.IBaseListener stored = (SDKManager.IBaseListener) ListenerRegistry.get(
						listenerId, SDKManager.IBaseListener.class);
				if (stored != null) {
					listener = stored;
				}
			}
		}
		String s;
		int i;

		s = getArgString(intent, savedInstanceState, "account");
		if (s != null) orderInfo.loginName = s;

		s = getArgString(intent, savedInstanceState, "roleName");
		if (s != null) orderInfo.roleName = s;

		s = getArgString(intent, savedInstanceState, "gameServerName");
		if (s != null) orderInfo.gameServerName = s;

		s = getArgString(intent, savedInstanceState, "selfDefine");
		if (s != null) orderInfo.selfDefine = s;

		i = getArgInt(intent, savedInstanceState, "isBuyMode", -1);
		if (i >= 0) orderInfo.way = (i == 1);
		
		s = getArgString(intent, savedInstanceState, "propId");
		if (s != null) orderInfo.propId = s;

		fixedAmount = getArgInt(intent, savedInstanceState, "price", 0);

		if (orderReporter == null) {
			orderReporter = OrderReporter.getInstance(getBaseContext());
		}

		initHelpers();

	}

	/**
	 * Shows the name of the item's selected entry, or "?" when that entry has no name. The panel
	 * is hidden, keeping its space, when there is no item, the item's channel is disabled, or
	 * nothing is selected.
	 */
	private void refreshPayName(OrderInfo payItem) {

		OrderInfo sItem = (payItem != null && payItem.getChannel()
				.isEnabled()) ? payItem
				.getSelected() : null;

		if (sItem == null) {

			findViewById(R.id.com_zzsdk2_recharge_panel_payname)
					.setVisibility(View.INVISIBLE);

		} else {

			findViewById(R.id.com_zzsdk2_recharge_panel_payname)
					.setVisibility(View.VISIBLE);

			setViewText(R.id.com_zzsdk2_recharge_label_payname,
					sItem.getName() == null ? "?"
							: sItem.getName());

		}

	}

	/**
	 * Saves the feedback record before uploading, so a copy exists while the upload is pending or
	 * has failed; removeFeedback drops it only after success. The progress cannot be cancelled,
	 * and the retry button in handleFeedbackResult calls this again, saving the record again.
	 */
	private void showFeedbackProgress(final PayStepExtra extra) {
		orderReporter.saveFeedback(extra, orderInfo, orderCode);

		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.com_zzsdk2_recharge_tip_feedback));
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		track(pd);

		AsyncTask<Object, Object, FeedbackResult> fat = new AsyncTask<Object, Object, FeedbackResult>() {

			@Override
			protected FeedbackResult doInBackground(Object... params) {
				// Argument order must match the execute call below: extra, client, order, order
				// number.
				PayStepExtra extra = (PayStepExtra) params[0];
				SdkApiClient api = (SdkApiClient) params[1];
				RechargeOrder orderInfo = (RechargeOrder) params[2];
				String orderCode = (String) params[3];
				return api.submitPayOrder(orderInfo, orderCode, extra);
			}

			@Override
			protected void onPostExecute(FeedbackResult result) {
				handleFeedbackResult(extra, result);
			}
		};

		fat.execute(extra, SdkApiClient.getInstance(getBaseContext()),
				orderInfo, orderCode);
		track(fat);

	}

	/**
	 * A null reply, no response or an unsuccessful reply all offer retry, detail (the signed
	 * parameter text) or give up. Only success removes the saved record and goes on to the status
	 * query through finishPay(true).
	 */
	private void handleFeedbackResult(
			final PayStepExtra extra,
			FeedbackResult fResult) {
		dismissDialogs();

		if (fResult == null || !fResult.hasResponse() || !fResult.isSuccess()) {

			new AlertDialog.Builder(RechargeActivity.this)
					.setMessage(R.string.com_zzsdk2_recharge_err_feedback)
					.setTitle(R.string.com_zzsdk2_recharge_tip)
					.setPositiveButton(
							R.string.com_zzsdk2_recharge_retry,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									showFeedbackProgress(extra);
								}
							})
					.setNegativeButton(
							R.string.com_zzsdk2_recharge_detail,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									showDetail(extra);
								}
							})
					.setNeutralButton(
							R.string.com_zzsdk2_recharge_giveup,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									closePage();
								}
							})
					.create().show();
			return;
		}

		orderReporter.removeFeedback(orderCode);

		finishPay(true);

	}

	/**
	 * A null step only shows a not-found toast, as happens for Google Play without a SKU. The step
	 * runs on its own thread, and handlePayResult is posted back to the UI thread. Cancelling the
	 * progress only dismisses dialogs; the thread keeps running and handlePayResult still runs
	 * when it ends.
	 */
	private void startPay(final PayStep payStep) {
		if (payStep == null) {

			showToast(R.string.com_zzsdk2_recharge_err_not_found);

			return;
		}

		final ProgressDialog pd = new ProgressDialog(this);
		// The bar's maximum is the step count reported by the step.
		pd.setMax(payStep.getStepCount());
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.com_zzsdk2_recharge_msg_paying));
		// Subtracting the current progress brings the bar back to zero whatever it held.
		pd.incrementProgressBy(-pd.getProgress());
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissDialogs();
			}
		});
		pd.show();
		track(pd);

		track(payStep.getTrackable());

		final Thread task = new Thread("pay-task") {
			@Override
			public void run() {
				payStep.execute();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handlePayResult(payStep, pd);
					}
				});
			}
		};
		track(task);
		task.start();

	}

	/**
	 * Success needs both isDone and isSuccess. With an extra, feedback goes to the server before
	 * the status query; without one, the status is queried directly. On failure the step's
	 * message, or a generic one when it is empty, is shown, and finishPay(false) does nothing
	 * further, so the page stays open for another try.
	 */
	private void handlePayResult(PayStep payStep, ProgressDialog pd) {
		dismissDialogs();
		if (payStep.isDone()
				&& payStep.isSuccess()) {

			Logger.log("p-s：" + payStep.getMessage(getBaseContext()));
			PayStepExtra extra = payStep.getExtra();
			if (extra == null) {
				finishPay(true);
			} else {
				showFeedbackProgress(extra);
			}

		} else {
			String m = payStep.getMessage(getBaseContext());
			Logger.log("p-f：" + m);

			if (m == null || m.length() <= 0) {
				m = getString(R.string.com_zzsdk2_recharge_err_pay);
			}

			new AlertDialog.Builder(RechargeActivity.this).setIcon(
					android.R.drawable.ic_dialog_info).setTitle(
					R.string.com_zzsdk2_recharge_err_pay).setMessage(m)
					.setPositiveButton(android.R.string.ok, null).create()
					.show();

			finishPay(false);
		}
	}

	/**
	 * With no response, the user can retry the query or give up. Otherwise a successful reply with
	 * status zero maps to SUCCESS and status one to PENDING. Every other case, including an
	 * unsuccessful reply, maps to FAILED, which shows the order number and support email with a
	 * copy button instead of notifying the listener.
	 */
	private void handleQueryResult(ResultStatus aStatus) {
		dismissDialogs();
		if (aStatus == null || !aStatus.hasResponse()) {

			new AlertDialog.Builder(RechargeActivity.this)
					.setMessage(R.string.com_zzsdk2_err_connect)
					.setTitle(R.string.com_zzsdk2_recharge_tip)
					.setPositiveButton(
							R.string.com_zzsdk2_recharge_retry,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									queryResult(orderCode);
								}
							})
					.setNeutralButton(
							R.string.com_zzsdk2_recharge_giveup,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									closePage();
								}
							})
					.create().show();

			return;

		}
		int state = SDKManager.IBaseListener.V_STATE_FAILED;
		if (aStatus != null && aStatus.hasResponse()) {

			if (aStatus.isSuccess()) {

				if (aStatus.isStatusZero()) {

					state = SDKManager.IBaseListener.V_STATE_SUCCESS;

				} else if (aStatus.isStatusOne()) {

					state = SDKManager.IBaseListener.V_STATE_PENDING;

				}
			}
		}
		if (state == SDKManager.IBaseListener.V_STATE_FAILED) {

			// Kept final so the copy button's listener can put the same text on the clipboard.
			final String tipText = String.format(
					"Your OrderNum: %s\nPlease contect: %s", orderCode,
					config.getServerEmail(getBaseContext()));
			AlertDialog.Builder builder = new AlertDialog.Builder(
					RechargeActivity.this);
			builder.setMessage(tipText);
			builder.setTitle(R.string.com_zzsdk2_recharge_err_pay);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							closePage();
						}
					});

			builder.setNegativeButton(R.string.com_zzsdk2_recharge_copy,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							if (clipboard != null) {
								clipboard.setPrimaryClip(ClipData.newPlainText(null, tipText));
							}
						}
					});

			builder.create().show();

		} else {
			notifyResult(state);
		}

	}

	/**
	 * On a successful reply, stores the merchant flag and hides the summary panel for merchants. A
	 * non-empty list sets up Google Play billing, fills the grid, selects position 0 without
	 * opening a chooser, and resends pending feedback. A failed reply or an empty list falls
	 * through to an error dialog whose OK or cancel closes the page, which reports a cancel.
	 */
	private void handleCommitResult(CommitResult commitResult) {
		dismissDialogs();

		if (commitResult != null && commitResult.hasResponse()
				&& commitResult.isSuccess()) {

			PayTypeUtil.setMerchantMode(getBaseContext(),
					commitResult.isMerchant());

			List<OrderInfo> items = PayGroupItem.fromList(commitResult.payList, this);
			findViewById(R.id.com_zzsdk2_panel_commit_summary)
					.setVisibility(
							commitResult.isMerchant() ? View.GONE
									: View.VISIBLE);
			if (items.size() != 0) {

				if (googlePlayHelper != null) {
					googlePlayHelper.setup(getBaseContext(), orderInfo,
							commitResult);
				}
				adapter.setItems(items);
				onPayItemSelected(0, true);

				orderReporter.resendPending(this);

				return;
			}
		}

		android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				RechargeActivity.this)
				.setMessage(R.string.com_zzsdk2_recharge_err_feedback)
				.setTitle(R.string.com_zzsdk2_recharge_tip)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								closePage();
							}
						})
				.create();
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				closePage();
			}
		});
		dlg.show();
		track(dlg);

	}

	/**
	 * A failed or missing reply shows a toast and stops, leaving the page open. Otherwise the
	 * order number is stored and the channel chosen in validateInput, not anything in the reply,
	 * selects how payment proceeds.
	 */
	private void handleChargeResult(ResultPayOrder payResult) {
		BluePayChannel channel = null;

		if (payResult != null && payResult.hasResponse()) {

			if (!payResult.isSuccess()) {
				dismissDialogs();
				showToast(R.string.com_zzsdk2_recharge_err_charge);
				return;
			}
		} else {
			dismissDialogs();
			showToast(R.string.com_zzsdk2_err_connect);
			return;
		}

		orderCode = payResult.platformOrderNum;

		
		channel = orderInfo.channel;

		
		dismissDialogs();

		// Cleared before dispatch; only the SMS branch sets it again.
		payPageOpened = false;

		switch (channel) {
		case BLUE_PAY:
		case BLUEPBANK:
		case BLUEPSMS:
		case BLUELINEPAY:
		case BLUEPCARD12CALL:
		case BLUEPCARDHAPPY:
		case BLUEPCARDTELKOMSEL:
		case BLUEPCARDTRUEMONEY:
		case BLUEPCARMOGPLAY:
		case BLUEPCARDUNIPIN:
			startPay(webPayHelper.createBluePayStep(this, 2018, selectedItem,
					payResult));
			break;

		case LU_MI:
			startPay(luMiHelper.createLuMiStep(this, 2020, selectedItem,
					payResult, orderInfo));
			break;
		// The four card pages are started for a result with request code 100, and onActivityResult
		// counts result code 100 as success.
		case VNPT_PAY_MEGACARD:
			Intent megacardPage = new Intent(RechargeActivity.this,
					PayWebViewActivity.class);
			megacardPage.putExtra("payUrl",
					payResult.payUrl);
			startActivityForResult(megacardPage,
					100);
			break;
		case VNPT_PAY_VIETTEL:
			Intent viettelPage = new Intent(RechargeActivity.this,
					PayWebViewActivity.class);
			viettelPage.putExtra("payUrl",
					payResult.payUrl);
			startActivityForResult(viettelPage,
					100);
			break;
		case VNPT_PAY_MOBIFONE:
			Intent mobifonePage = new Intent(RechargeActivity.this,
					PayWebViewActivity.class);
			mobifonePage.putExtra("payUrl",
					payResult.payUrl);
			startActivityForResult(mobifonePage,
					100);
			break;
		case VNPT_PAY_VINAPHONE:
			Intent vinaphonePage = new Intent(RechargeActivity.this,
					PayWebViewActivity.class);
			vinaphonePage.putExtra("payUrl",
					payResult.payUrl);
			startActivityForResult(vinaphonePage,
					100);
			break;
		case VNPT_PAY_SMS:
			// started without a result request; finish() skips the cancel report while this is set
			Intent smsPage = new Intent(RechargeActivity.this,
					PayWebViewActivity.class);
			smsPage.putExtra("payUrl",
					payResult.payUrl);
			payPageOpened = true;
			startActivity(smsPage);
			break;

		case FRIDAY_PAY:
			startPay(fridayHelper.createPayStep(
					RechargeActivity.this, 2021,
					selectedItem, payResult, orderInfo));
			break;

		case GOOGLE_PLAY: {
			// For this channel the reply must be a ResultPayOrderDetail, since it is cast without
			// a check.
			ResultPayOrderDetail detail = (ResultPayOrderDetail) payResult;

			String sku;
			// The goods id wins; otherwise the SKU is derived from the amount. An empty or null
			// SKU goes to startPay(null), which shows the not-found toast.
			if (selectedItem != null && selectedItem.goodsId != null) {

				sku = selectedItem.goodsId;

			} else {
				sku = GooglePlayBillingHelper.getSku(orderInfo.amount);
			}
			String devId = detail.detailData;

			if (sku == null || sku.length() <= 0) {

				startPay(null);

				break;

			}

			startPay(googlePlayHelper.createPurchaseStep(this, sku, 2014, devId,
					detail.paramData));

			break;
		}

		case GASH_PLUS_TW:
		case GASH_PLUS_TELCHT05:
		case GASH_PLUS_TELCHT06:
		case GASH_PLUS_TELCHT07:
		case GASH_PLUS_BNK80801:
		case GASH_PLUS_BNK80802:
		case GASH_PLUS_BNK80803:
		case GASH_PLUS_BNK82201:
		case GASH_PLUS_COPPEZ01:
		case GASH_PLUS_TELFET01:
		case GASH_PLUS_TELTCC01:
		case GASH_PLUS_TELSON04:
		case GASH_PLUS_PINHALL:
		case GASH_PLUS_COPGAM09_TWD:
		case GASH_PLUS_HK:
		case GASH_PLUS_GLOAB_RBS_EUR:
		case GASH_PLUS_GLOAB_RBS_USD:
		case GASH_PLUS_GLOAB_PINHALL_HKD:
		case GASH_PLUS_GLOAB_PINHALL_MYR:
		case GASH_PLUS_GLOAB_PINHALL_PHP:
		case GASH_PLUS_GLOAB_PINHALL_MOB_MYR:
		case GASH_PLUS_GLOAB_PINHALL_MOB_PHP:
		case GASH_PLUS_GLOAB_INDONESIA:
		case GASH_PLUS_GLOAB_MOZCOM:
		case GASH_PLUS_GLOAB_PAYSBUY:
		case GASH_PLUS_GLOAB_DANAL_MOB:
		case GASH_PLUS_GLOAB_PEACESOFT:
		case GASH_PLUS_GLOAB_MALAYSIA:
		case GASH_PLUS_GLOBAL_COPGAM09_TWD:

		case MY_CARD_BILLING: // mycard
		case MY_CARD_BILLING_21: // mycard
		case MY_CARD_BILLING_22: // mycard
		case MY_CARD_BILLING_23: // mycard
		case MY_CARD_BILLING_24: // mycard
		case MY_CARD_BILLING_25: // mycard
		case MY_CARD_BILLING_47: // mycard
		case MY_CARD_INGAME: // mycard
		case YUAN_CHUAN:

		case MOL_POINTWALLET: // MOL POINTWALLET
		case MOL_RIXTY: // MOL RIXTY
		case MOL_COUPON: // MOL COUPON
		case MOL_PAYMENT_WALL: // MOLPaymentWall
		case MOLTH_12CALL: // MOL Th 12 Call
		case MOLTH_EASY2PAY: // MOL Easy2Pay
		case MOLTH_POINT: // MOL TH POINT
		case MOLTH_ZEST: // MOL TH ZEST
		case MOLTH_TRUEMONEY:// MOL TH Truemoney
		case UNIPIN:
		case MAXIS:

		case Codapay_Indonesia: // Codapay Indonesia
		case Codapay_Malaysia: // Codapay Malaysia
		case Codapay_Phillipines: // Codapay Phillipines
		case Codapay_Singapore: // Codapay Singapore
		case Codapay_TH: // Codapay TH
		case Codapay_tw:// Codapay tw

		case MOLPoints_wallet:
		case MOLPoints_DirectTopUp:
			
			// Every channel in this group expects a ResultPayOrderUrl reply, since it is cast
			// without a check.
			startPay(PayHelper.createWebStep(this,
					(ResultPayOrderUrl) payResult));
			break;

		case FORTUMO: {
			// The goods id is split on a literal dot: "123.456" gives service "123" and item
			// "456", and "a.b.c" gives "a" and "b". An id without a dot, or no id, passes both as
			// null.
			String serviceId = null, itemId = null;
			if (selectedItem != null
					&& selectedItem.goodsId != null) {
				String[] arr = selectedItem.goodsId.split("\\.");
				if (arr != null && arr.length > 1) {
					serviceId = arr[0];
					itemId = arr[1];
				}
			}
			startPay(fortumoHelper.createFortumoStep(this, serviceId,
					itemId, null, orderCode));
			
			break;
		}

		case UPAY_CARD_WEB: {
			ResultPayOrderUrl aOrderItem = (ResultPayOrderUrl) payResult;
			final WebPayDialog dialog = new WebPayDialog(
					RechargeActivity.this, channel, aOrderItem);
			
			dialog.setCallback(new WebPayDialog.Callback() {
				@Override
				public void onResult(Bundle data, Throwable error) {
					// Only a "success" code closes the dialog and queries the status; any other
					// code leaves the dialog open.
					if (!"success".equals(data.getString("code"))) return;
					dialog.cancel();

					queryResult(orderCode);
				}
			});

			dialog.show();
			
			break;
		}

		case GAMECASH: {
			// The goods id is passed as is, or null when the item has none.
			String gamecashid = null;
			
			if (selectedItem != null
					&& selectedItem.goodsId != null) {
				gamecashid = selectedItem.goodsId;
			}

			startPay(gameCashHelper.createGameCashStep(this, 2019, gamecashid, orderCode));
			break;
		}

		// Unlisted channels only dismiss the progress; no payment starts.
		default:
			dismissDialogs();
			break;
		}

	}

	/**
	 * Only success moves on to the status query; failure leaves the page as it is.
	 */
	private void finishPay(boolean success) {
		if (success) {
			queryResult(orderCode);
		}

	}

	/**
	 * Builds a line such as "hash=time:a=1:login=order:version:md5" with the platform path
	 * separator between parts. It starts with the MD5 of a random double and the current thread's
	 * CPU time, then each extra parameter, then login and order number, then the SDK version. The
	 * MD5 of all of that plus a fixed suffix comes last. Keys and values must be strings, since
	 * each is cast.
	 */
	private String buildSignedParams(PayStepExtra extra) {
		char explode = File.pathSeparatorChar;
		StringBuilder sb = new StringBuilder();
		{
			String prefix = Md5Util
					.md5(String.valueOf(RandomUtil.RANDOM.nextDouble()));
			sb.append(prefix).append('=')
					.append(SystemClock.currentThreadTimeMillis());
		}
		for (Map.Entry entry : (Set<Map.Entry>) extra.getParams().entrySet()) {
			sb.append(explode).append((String) entry.getKey()).append('=')
					.append((String) entry.getValue());
		}
		sb.append(explode).append(orderInfo.loginName).append('=')
				.append(orderCode);
		sb.append(explode).append(SDKManager.getVersionDesc());
		sb.append(explode).append(Md5Util.md5(sb.toString() + "zzsdk"));
		return sb.toString();
	}

	/**
	 * For Google Play, first saves the order locally and checks pending purchases. Setting
	 * resultState to 1 keeps finish() from adding a cancel report. The same intent goes to the
	 * listener and to setResult, and the closing dialog finishes the page on OK or cancel for both
	 * SUCCESS and PENDING.
	 */
	private void notifyResult(int state) {

		if (orderInfo.channel == BluePayChannel.GOOGLE_PLAY
				&& googlePlayHelper != null) {

			Context baseContext = getBaseContext();
			googlePlayHelper.saveOrder(baseContext, orderInfo.loginName,
					PrefsUtil.getDeviceId(baseContext), orderInfo.amount, null,
					orderCode);
			googlePlayHelper.checkPending(baseContext);
		}

		// 以下报告结果

		resultState = 1;

		Intent l = new Intent();
		l.putExtra("state", state);
		l.putExtra("code", orderCode);

		resultHandler.obtainMessage(20131128, l).sendToTarget();

		// 将执行结果赋值给responseIntent
		setResult(Activity.RESULT_OK, l);

		new AlertDialog.Builder(this).setMessage(
				R.string.com_zzsdk2_recharge_tip_success).setOnCancelListener(
				new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			})
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
				.create().show();

	}

	/**
	 * Must run after setContentView and readIntentArgs, since it reads the layout, orderInfo and
	 * fixedAmount. A fixed price locks the amount field showing the price, a prop id locks it
	 * showing the id, and otherwise the field stays editable. The cost panel starts hidden and the
	 * grid empty until the list loads.
	 */
	private void bindViews(Context context) {
		((TextView) findViewById(R.id.com_zzsdk2_tv_label_account))
				.setText(orderInfo.loginName);
		((TextView) findViewById(R.id.com_zzsdk2_tv_server_email))
				.setText(config.getServerEmail(context));

		findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(
				clickListener);
		findViewById(R.id.com_zzsdk2_bt_amount_select).setOnClickListener(
				clickListener);
		findViewById(R.id.com_zzsdk2_bt_commit)
				.setOnClickListener(clickListener);

		findViewById(R.id.com_zzsdk2_panel_cost).setVisibility(View.INVISIBLE);

		amountEdit = (TextView) findViewById(R.id.com_zzsdk2_et_amount);

		if (fixedAmount > 0) {

			findViewById(R.id.com_zzsdk2_panel_amount).setEnabled(false);
			findViewById(R.id.com_zzsdk2_bt_amount_select).setVisibility(
					View.GONE);
			amountEdit.setEnabled(false);
			// The amount is shown in whole units: 1250 hundredths displays as 12.5, as formatted
			// by PrefsUtil.
			amountEdit.setText(PrefsUtil
					.formatAmount(fixedAmount / 100.0));

		} else if(orderInfo.propId != null){
			
			findViewById(R.id.com_zzsdk2_panel_amount).setEnabled(false);
			findViewById(R.id.com_zzsdk2_bt_amount_select).setVisibility(
					View.GONE);
			amountEdit.setEnabled(false);
			amountEdit.setText("D:ID - "+orderInfo.propId);
			
		}else {

			findViewById(R.id.com_zzsdk2_panel_amount).setEnabled(true);
			findViewById(R.id.com_zzsdk2_bt_amount_select).setVisibility(
					View.VISIBLE);
			amountEdit.setEnabled(true);

		}
		payGrid = (GridView) findViewById(R.id.com_zzsdk2_gv_paylsit);
		adapter = new PayAdapter(context, new ArrayList<OrderInfo>());
		payGrid.setAdapter(adapter);
		payGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RechargeActivity.this.onPayItemSelected(position, false);
				}

			});

	}

	/**
	 * Shows either the prop description or the cost with its currency, never both, and "?" when
	 * the amount is null. With no selected entry the cost panel is hidden, and the description
	 * panel keeps its current visibility.
	 */
	private void refreshCostPanel(OrderInfo payItem) {

		OrderInfo sItem = (payItem != null && payItem.getChannel()
				.isEnabled()) ? payItem
				.getSelected() : null;

		if (sItem == null) {

			findViewById(R.id.com_zzsdk2_panel_cost).setVisibility(
					View.INVISIBLE);

		} else {

			if (sItem.hasPropDesc()) {

				findViewById(R.id.com_zzsdk2_panel_prop_des).setVisibility(
						View.VISIBLE);
				findViewById(R.id.com_zzsdk2_panel_cost).setVisibility(
						View.GONE);

				setViewText(R.id.com_zzsdk2_tv_label_propdes,
						sItem.propDesc);

			} else {

				findViewById(R.id.com_zzsdk2_panel_prop_des).setVisibility(
						View.GONE);
				findViewById(R.id.com_zzsdk2_panel_cost).setVisibility(
						View.VISIBLE);

				setViewText(R.id.com_zzsdk2_tv_label_cost,
						sItem.amount == null ? "?"
								: PrefsUtil
										.formatAmount(sItem.amount.doubleValue()));

				setViewText(R.id.com_zzsdk2_tv_label_currency, CurrencyUtil
						.getDisplayName(RechargeActivity.this, sItem.currency));
			}

		}

	}

	private void showDetail(final PayStepExtra extra) {

		AlertDialog.Builder chargeAlert = new AlertDialog.Builder(this);
		// The text is built once and shared by the message and the copy button.
		String tipText = buildSignedParams(extra);
		chargeAlert.setMessage(tipText);

		chargeAlert.setTitle(R.string.com_zzsdk2_recharge_msg_detail);

		chargeAlert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closePage();
					}
				});

		chargeAlert.setNegativeButton(R.string.com_zzsdk2_recharge_copy,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					clipboard.setPrimaryClip(ClipData.newPlainText(null, tipText));
				}

			}
		});

		chargeAlert.create().show();

	}

	/**
	 * Shows a progress that cannot be cancelled (when DialogHelper returns one), queries the order
	 * on a named thread, and posts the reply to handleQueryResult on the UI thread; the retry
	 * button there calls this again with the current orderCode.
	 */
	final void queryResult(final String code) {

		Dialog pd = DialogHelper.showProgress(RechargeActivity.this, null,
				"");

		if (pd != null) {
			pd.setCancelable(false);
			track(pd);
		}

		Thread qr = new Thread("q-r") {

			@Override
			public void run() {
				final ResultStatus result = SdkApiClient
						.getInstance(getBaseContext()).queryOrder(code);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handleQueryResult(result);
					}
				});

			}

		};

		track(qr);
		qr.start();

	}

	/**
	 * Each helper is created only when null, so repeated calls keep existing instances; the
	 * billing helper gets the activity, the others the base context.
	 */
	private void initHelpers() {
		if (googlePlayHelper == null) {

			googlePlayHelper = new GooglePlayBillingHelper(RechargeActivity.this);

		}

		if (fortumoHelper == null) {

			fortumoHelper = FortumoHelper.getInstance(getBaseContext());

		}

		if (webPayHelper == null) {

			webPayHelper = new WebPayHelper();

		}

		if (gameCashHelper == null) {

			gameCashHelper = GameCashHelper.getInstance(getBaseContext());

		}

		if (luMiHelper == null) {

			luMiHelper = LuMiHelper.getInstance(getBaseContext());

		}

		if (fridayHelper == null) {

			fridayHelper = PayManager
					.getInstance(getBaseContext());

		}

	}

	/**
	 * 关闭本界面
	 */
	final void closePage() {

		// Goes through the overridden finish(), which reports a cancel unless a result was already
		// reported or the SMS page is open.
		finish();

	}

	/**
	 * 提交游戏订单
	 */
	final void submitCharge() {
		if (!validateInput()) {
			return; // 核对数据，如果不能通过，则停下来
		}

		// validateInput has fixed selectedItem, channel and amount by now; they reach the task as
		// client, order and item, in that order.
		AsyncTask<Object, Void, ResultPayOrder> at = new AsyncTask<Object, Void, ResultPayOrder>() {

			@Override
			protected ResultPayOrder doInBackground(Object... params) {
				// 支付
				SdkApiClient api = (SdkApiClient) params[0];
				RechargeOrder orderInfo = (RechargeOrder) params[1];
				OrderInfo payItem = (OrderInfo) params[2];

				ResultPayOrder payResult = null;
				// Every channel, listed or not, reaches the default branch and submits the order
				// the same way.
				switch (payItem.getChannel()) {

				case BLUE_PAY:
				case BLUEPBANK:
				case BLUEPSMS:
				case BLUEPCARD12CALL:
				case BLUEPCARDHAPPY:
				case BLUEPCARDTELKOMSEL:
				case BLUEPCARDTRUEMONEY:
				case BLUEPCARMOGPLAY:
				case GAMECASH:
				case BLUEPCARDUNIPIN:

				case VNPT_PAY_MEGACARD:
				case VNPT_PAY_VIETTEL:
				case VNPT_PAY_MOBIFONE:
				case VNPT_PAY_VINAPHONE:
				case VNPT_PAY_SMS:

				case GASH_PLUS_TW:
				case GASH_PLUS_TELCHT05:
				case GASH_PLUS_TELCHT06:
				case GASH_PLUS_TELCHT07:
				case GASH_PLUS_BNK80801:
				case GASH_PLUS_BNK80802:
				case GASH_PLUS_BNK80803:
				case GASH_PLUS_BNK82201:
				case GASH_PLUS_COPPEZ01:
				case GASH_PLUS_TELFET01:
				case GASH_PLUS_TELTCC01:
				case GASH_PLUS_TELSON04:
				case GASH_PLUS_PINHALL:
				case GASH_PLUS_COPGAM09_TWD:
				case GASH_PLUS_HK:
				case GASH_PLUS_GLOAB_RBS_EUR:
				case GASH_PLUS_GLOAB_RBS_USD:
				case GASH_PLUS_GLOAB_PINHALL_HKD:
				case GASH_PLUS_GLOAB_PINHALL_MYR:
				case GASH_PLUS_GLOAB_PINHALL_PHP:
				case GASH_PLUS_GLOAB_PINHALL_MOB_MYR:
				case GASH_PLUS_GLOAB_PINHALL_MOB_PHP:
				case GASH_PLUS_GLOAB_INDONESIA:
				case GASH_PLUS_GLOAB_MOZCOM:
				case GASH_PLUS_GLOAB_PAYSBUY:
				case GASH_PLUS_GLOAB_DANAL_MOB:
				case GASH_PLUS_GLOAB_PEACESOFT:
				case GASH_PLUS_GLOAB_MALAYSIA:
				case GASH_PLUS_GLOBAL_COPGAM09_TWD:

				case MY_CARD_BILLING:
				case MY_CARD_BILLING_21:
				case MY_CARD_BILLING_22:
				case MY_CARD_BILLING_23:
				case MY_CARD_BILLING_24:
				case MY_CARD_BILLING_25:
				case MY_CARD_BILLING_47:
				case MY_CARD_INGAME:
				case YUAN_CHUAN:

				case MOL_POINTWALLET: // MOL POINTWALLET
				case MOL_RIXTY: // MOL RIXTY
				case MOL_COUPON: // MOL COUPON
				case MOL_PAYMENT_WALL: // MOLPaymentWall
				case MOLTH_12CALL: // MOL Th 12 Call
				case MOLTH_EASY2PAY: // MOL Easy2Pay
				case MOLTH_POINT: // MOL TH POINT
				case MOLTH_ZEST: // MOL TH ZEST
				case MOLTH_TRUEMONEY: // MOL TH Truemoney

				case Codapay_Indonesia: // Codapay Indonesia
				case Codapay_Malaysia: // Codapay Malaysia
				case Codapay_Phillipines: // Codapay Phillipines
				case Codapay_Singapore: // Codapay Singapore
				case Codapay_TH: // Codapay TH
				case Codapay_tw:// Codapay tw
				case MOLPoints_wallet:
				case MOLPoints_DirectTopUp:
				case MAXIS:
				case UNIPIN:

				case FORTUMO:
				case UPAY_CARD_WEB:
				case GOOGLE_PLAY:

				default:

					payResult = api.submitOrder(orderInfo, payItem);
					break;

				}

				return payResult;
			}

			@Override
			protected void onPostExecute(ResultPayOrder result) {
				handleChargeResult(result);
			}
		};

		at.execute(SdkApiClient.getInstance(getBaseContext()),
				orderInfo, selectedItem);
		track(at);

		// Cancelling this progress only dismisses dialogs; the task still finishes and
		// handleChargeResult still runs.
		Dialog pd = DialogHelper
				.showProgress(RechargeActivity.this,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								dismissDialogs();
							}
						},
						getString(R.string.com_zzsdk2_recharge_tip_charge));
		if (pd != null) {
			track(pd);
		}

	}

	/**
	 * Also fixes selectedItem, orderInfo.channel and orderInfo.amount for submitCharge; a group
	 * resolves to its chosen entry.
	 */
	private boolean validateInput() {
		// -1 covers both no selection and an index past the current list.
		int s = adapter.getSelectedIndex();
		if (s == -1) {
			showToast(R.string.com_zzsdk2_recharge_err_paytype);
		} else {

			selectedItem = adapter.getSelectedItem();

			if (selectedItem instanceof PayGroupItem) {
				OrderInfo sItem = ((PayGroupItem) selectedItem).getSelected();
				// A group with no chosen entry opens the chooser and stops, so the user must
				// commit again after choosing.
				if (sItem == null) {

					showPayTypeChooser(RechargeActivity.this,
							((PayGroupItem) selectedItem));
					return false;

				} else {
					selectedItem = sItem;
				}
			}

			orderInfo.channel = selectedItem.getChannel();

			// Without a prop id the amount comes from the trimmed field, where unparseable text
			// counts as 0. Anything under 0.01 is rejected, so "0.005" fails and "1" passes. With
			// a prop id the selected item's amount is used.
			if(orderInfo.propId == null){
				double amount;
				try {
					String amountText = amountEdit.getText().toString().trim();
					amount = Double.parseDouble(amountText);

				} catch (NumberFormatException e) {
					amount = 0;
				}

				if (amount < 0.01) {
					showToast(R.string.com_zzsdk2_recharge_err_amount);
					amountEdit.requestFocus();
					return false;
				}

				orderInfo.amount = amount;
			}else{
				
				orderInfo.amount = selectedItem.amount;
				
			}

			if (selectedItem.goodsId == null
					&& orderInfo.channel == BluePayChannel.GOOGLE_PLAY) {
				
			}

			// Google Play also needs the billing helper to accept this amount and the item's
			// currency; otherwise an info dialog shows and the charge stops.
			if (orderInfo.channel == BluePayChannel.GOOGLE_PLAY
					&& (googlePlayHelper == null || !googlePlayHelper
							.isSupported(getBaseContext(), orderInfo.amount,
									selectedItem.currency))) {

				// 功能不支持
				AlertDialog.Builder b = new AlertDialog.Builder(
						RechargeActivity.this);
				b.setMessage(R.string.com_zzsdk2_recharge_err_google_00);
				b.setTitle(R.string.com_zzsdk2_recharge_tip);
				b.setPositiveButton(android.R.string.ok, null);

				b.create().show();

				return false;

			}

			return true;
		}
		return false;
	}

	/**
	 * Lists the group's choices with the current one checked. Picking one closes the list, stores
	 * the index, redraws the grid when a selection exists, and refreshes the name and cost panels.
	 */
	public void showPayTypeChooser(
			Activity ctx, final PayGroupItem aPayItem) {
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();

				int p = adapter.getSelectedIndex();

				aPayItem.setChoiceIndex(which);

				if (p != -1) adapter.notifyDataSetChanged();
				refreshPayName(aPayItem);
				refreshCostPanel(aPayItem);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(
						R.string.com_zzsdk2_recharge_tip_paytype)
				.setSingleChoiceItems(aPayItem.getChoices(),
						aPayItem.getChoiceIndex(), l);

		builder.create().show();

	}

	/**
	 * Sends the cancel report at most once: resultState 0 becomes -1 with a CANCEL message and
	 * RESULT_CANCELED, while 1 or -1 sends nothing. While the SMS page is open no report is sent
	 * at all.
	 */
	@Override
	public void finish() {

		if (!payPageOpened) {

			if (resultState != 1 && resultState != -1) {

				resultState = -1;

				Intent l = new Intent();
				l.putExtra("state", SDKManager.IBaseListener.V_STATE_CANCEL);
				resultHandler.obtainMessage(20131128, l).sendToTarget();

				setResult(Activity.RESULT_CANCELED);

			}

		}

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with result code 100, and no earlier report, counts as success;
		// any other outcome leaves the page open. Setting resultState to -1 before finish() keeps
		// finish from adding a cancel report.
		if (requestCode == 100 && resultCode == 100 && resultState != 1 && resultState != -1) {
			resultState = -1;

			Intent l = new Intent();
			l.putExtra("state", SDKManager.IBaseListener.V_STATE_SUCCESS);
			l.putExtra("code", orderCode);
			resultHandler.obtainMessage(20131128, l).sendToTarget();

			setResult(Activity.RESULT_OK, l);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Config is read first because bindViews shows its support email. Arguments come before
		// the views, which depend on fixedAmount and propId. The list loads last because its reply
		// fills the adapter built in bindViews.
		super.onCreate(savedInstanceState);
		
		config = SDKManager.getInstance(getBaseContext()).getConfig();

		readIntentArgs(getIntent(), savedInstanceState);
		
		setContentView(R.layout.com_zzsdk2_recharge);
		bindViews(this);
		loadPayList(getBaseContext());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the web payment helper and clears the field.
		if (webPayHelper != null) {
			webPayHelper.release();
			webPayHelper = null;
		}
	}

	// internal class
	static class PayAdapter extends BaseAdapter {
		/**
		 * Entries are OrderInfo items or groups; selectedIndex -1 means nothing is selected.
		 */
		private List items;
		private int selectedIndex;
		private LayoutInflater inflater;

		PayAdapter(Context context, List xs) {
			inflater = LayoutInflater.from(context);
			this.items = xs;
			this.selectedIndex = -1;
		}

		/**
		 * The icon follows the item's pay type, falling back to the SDK logo when no icon exists.
		 * The selected row gets the hover background, and padding is reset to zero after the
		 * background is set, since a background drawable can bring its own padding.
		 */
		private void bindItemView(View convertView, int position) {

			OrderInfo payItem = getItemAt(position);

			if (payItem != null) {

				View imgPic = convertView.findViewById(R.id.com_zzsdk2_iv_payicon);
				Context context = convertView.getContext();
				if (imgPic instanceof ImageView) {
					int pic = PayTypeUtil.getIconRes(payItem.getPayType());
					int res = pic == 0 ? R.drawable.com_zz_sdk_logo : pic;
					((ImageView) imgPic).setImageResource(ResourceUtil.resolve(context, res));
				}

				if (position == selectedIndex) {
					convertView.setBackgroundResource(ResourceUtil.resolve(context,
							R.drawable.com_zz_sdk_pay_select_hover));
				} else {
					convertView.setBackgroundResource(ResourceUtil.resolve(context,
							R.drawable.com_zz_sdk_pay_select));
				}
				convertView.setPadding(0, 0, 0, 0);

			}
		}

		@SuppressWarnings("unchecked")
		protected void setItems(List xs) {
			// Replaces the list and redraws but keeps selectedIndex, which getSelectedIndex checks
			// against the new size.
			items = xs;
			notifyDataSetChanged();
		}

		/**
		 * An index beyond the current list reads as -1: index 3 with two items gives -1.
		 */
		protected int getSelectedIndex() {
			int s = selectedIndex;
			if (s >= 0 && items != null && s < items.size()) {
				return s;
			}
			return -1;
		}

		/**
		 * Redraws only when the index actually changes.
		 */
		protected void setSelectedIndex(int position) {
			int s = selectedIndex;
			if (s != position) {
				selectedIndex = position;
				notifyDataSetChanged();
			}
		}

		protected OrderInfo getSelectedItem() {
			int s = getSelectedIndex();
			return (s != -1) ? getItemAt(s)
					: null;
		}

		/**
		 * Has no bounds check; an out-of-range position throws from the list.
		 */
		public OrderInfo getItemAt(int position) {
			return (OrderInfo) items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when given one and inflates a new row otherwise; binding then sets
		 * its icon and background.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.com_zzsdk2_item_payitem, parent,
						false);
			}
			bindItemView(convertView, position);
			return convertView;
		}

	}
}
