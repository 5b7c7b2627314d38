/*
 * Shows a full-screen translucent dialog that loads a payment page in a WebView and turns the
 * page's redirects into a single result for a Callback. onCreate builds a loading spinner, a close
 * icon and the WebView. WebPayViewClient checks each URL against the order's success and failure
 * callback URLs and reports through notifySuccess or notifyFailure, passing the URL's query and
 * fragment parameters. Closing by the icon, the back key or cancel() goes through confirmCancel,
 * which usually asks the user before reporting a cancel. The finished flag lets only the first
 * outcome reach the callback, and the detached flag skips window calls once the dialog has left
 * its window.
 */
package com.zz.sdk2.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zz.sdk2.R;
import com.zz.sdk2.login.Logger;
import com.zz.sdk2.order.BluePayChannel;
import com.zz.sdk2.result.FeedbackResult;
import com.zz.sdk2.result.ResultPayOrderUrl;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 显示网页支付对话框。dialog是全屏透明的。
 */
public class WebPayDialog extends Dialog {
	/** 请求的地址 */
	private String url;
	/** 交易成功后的URL回调 */
	private String successUrl;
	/** 交易失败URL回调 */
	private String failUrl;
	/** 当前开始加载的URL */
	private String currentUrl;
    
    /** 进度条对话框 */
    private ProgressDialog loadingDialog;
    /** 用于展示网页内容 */
    private WebView webView;
    private FeedbackResult order;
    /**
     * Receives the single result; while it is null, outcomes are dropped and finished stays false.
     */
    private Callback callback;
    
    /** 是否已结束 */
    private boolean finished = false;
    /** 是否已脱离 Window */
    private boolean detached = false;
    /** 关闭按钮 */
    private ImageView closeButton;
    /** 容器 */
    private FrameLayout container;
    
    /**
     * Selects the URL rules: UPAY_CARD_WEB judges the outcome by the current page, and the other
     * channels use the success and fail URL prefixes.
     */
    private BluePayChannel payType;
    
    /**
     * 构造函数。
     * @param context Context
     * @param type 支付类型
     * @param order 订单结果，须为 ResultPayOrderUrl
     */
    public WebPayDialog(final Context context, BluePayChannel type, FeedbackResult order) {
        this(context, type, order, android.R.style.Theme_Translucent_NoTitleBar);
    }
    
    /**
     * 构造函数。
     * @param context Context
     * @param type 支付类型
     * @param order 订单结果，须为 ResultPayOrderUrl
     * @param theme
     */
    public WebPayDialog(final Context context, BluePayChannel type, FeedbackResult order, final int theme) {
        super(context, theme);
        this.payType = type;
        this.order = order;
        // All three URLs come from casting order, so any other FeedbackResult type throws
        // ClassCastException here.
        this.url = ((ResultPayOrderUrl)order).orderUrl;
        this.successUrl = ((ResultPayOrderUrl)order).callBackUrl;
        this.failUrl = ((ResultPayOrderUrl)order).failedCallBackUrl;
    }

    /**
     * 解析参数。
     * @param query
     * @return Bundle 参数Map.
     */
    public static Bundle parseParams(String query) {
        // Splits on '&' and then on the first '=' only, URL-decoding both sides as UTF-8. For
        // example, "a=1&b&c=x%3Dy" yields a="1", b="" and c="x=y". A later duplicate key
        // overwrites an earlier one.
        Bundle params = new Bundle();
        if (query == null) {
            return params;
        }
        for (String param : query.split("&")) {
            String[] kv = param.split("=", 2);
            try {
                if (kv.length == 2) {
                    params.putString(URLDecoder.decode(kv[0], "UTF-8"), 
                            URLDecoder.decode(kv[1], "UTF-8"));
                } else if (kv.length == 1) {
                    params.putString(URLDecoder.decode(kv[0], "UTF-8"), "");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // just continue: a malformed escape such as "%zz" skips the pair
            }
        }
        return params;
    }
    
    
    /**
     * 计算dialog的空白。
     * @return Pair&lt;Integer, Integer&gt; first为x, second为y方向的空白大小
     */
    private Pair<Integer, Integer> computeDialogPadding() {
    	WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	DisplayMetrics dm = new DisplayMetrics();
    	display.getMetrics(dm);
    
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Width in density-independent pixels; for example, 1080 px at density 3.0 gives 360.
		int widthDPI = (int) (width / dm.density);

		// 如果宽度小于240像素DP，认为是特别小的屏幕，我们决定完全展开
		double dialogWidthFactor = 1.0;
		if (widthDPI <= 240) {
		} else if (widthDPI >= 480) {
		} else {
			// The slope is multiplied by 0.0, so the factor is 1.0 in every branch; at 360 dp it
			// is 1.0 + 0.0 * 120 / 240 = 1.0.
			dialogWidthFactor = 1.0 + 0.0 * (480 - widthDPI) / (480 - 240);
		}
		// With a factor of 1.0, both paddings are 0, so the container fills the screen.
		int verticalPadding = (int) (height * (1.0 - dialogWidthFactor) / 2);
		Integer horizontalPadding = (int) (width * (1.0 - dialogWidthFactor) / 2);
		return new Pair<Integer, Integer>(horizontalPadding, verticalPadding);
    }
    
    /**
     * 初始化webview。
     * @param padding 空白大小
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView(int padding) {
    	LinearLayout panel = new LinearLayout(getContext());
    	webView = new WebView(getContext());
    	webView.setVerticalScrollBarEnabled(false);
    	webView.setHorizontalScrollBarEnabled(false);
    	// Routes navigations through handleUrl, so success, failure and sms links are intercepted
    	// instead of being displayed.
    	webView.setWebViewClient(new WebPayViewClient());
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.loadUrl(this.url);
    	webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	// Kept hidden until onPageFinished reveals it together with the close icon.
    	webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setSavePassword(false);
    	
        // The padding is half the close icon's width plus one (a 48 px icon gives 25 px). The
        // icon, which sits at the container's top-left, therefore overlaps the panel's corner
        // instead of covering the page.
        panel.setPadding(padding, padding, padding, padding);
    	panel.addView(webView);
    	panel.setBackgroundColor(0xCC000000);
    	container.addView(panel);
    }
    
    private void notifySuccess(Bundle values) {
        // Setting finished before the callback runs means a later redirect or error cannot report
        // a second result. A null Bundle is replaced so that "code" can be added.
        if (callback != null && !finished) {
            finished = true;
            if (values == null) {
                values = new Bundle();
            }
            values.putString("code", "success");
            callback.onResult(values, null);
        }
    }
    
    private void notifyFailure(Bundle values, Throwable error) {
    	// Follows the same once-only rule as notifySuccess, with the code "error". Every caller in
    	// this class passes a null error.
    	if (callback != null && !finished) {
            finished = true;
    	    if (values == null) {
                values = new Bundle();
            }
    	    values.putString("code", "error");
    		callback.onResult(values, error);
    	}
    }
    
    /**
     * Package-private so CancelListener and ConfirmListener can report a user cancel carrying only
     * the code "cancel".
     */
    final void notifyCancel() {
    	if (callback != null && !finished) {
            finished = true;
    		Bundle values = new Bundle();
    		values.putString("code", "cancel");
    		callback.onResult(values, null);
    	}
    }
    
    private static Bundle parseCallbackUrl(String url) {
        Bundle values = null;
        try {
            URL u = new URL(url);
            values = parseParams(u.getQuery());
            values.putAll(parseParams(u.getRef()));
        } catch (MalformedURLException e) {
        	values = new Bundle();
        }
        return values;
    }
    
    final void confirmCancel() {
    	// For UPAY_CARD_WEB, closing while the success or error result page is showing reports
    	// that outcome without asking. Otherwise control falls through to the default branch.
    	switch (payType) {
		case UPAY_CARD_WEB: 
		    if (currentUrl != null) {
	            if (currentUrl.contains("toWebPaySuccessPage")) {
	                notifySuccess(null);
	                dismiss();
	                break;
	            } else if (currentUrl.contains("toWebPayErrorPage")) {
	                notifyFailure(null, null);
	                dismiss();
	                break;
	            }
	        } 
        // Reached directly for other channels, and by fall-through when the UPAY_CARD_WEB page is
        // neither result page.
        default:
    	    new AlertDialog.Builder(getContext())
    	        .setIcon(android.R.drawable.ic_dialog_alert)
    	        .setTitle(R.string.com_zzsdk2_recharge_tip)
    	        .setMessage(R.string.com_zzsdk2_recharge_ask_cancel)
    	        .setNegativeButton(android.R.string.no, null)
    	        .setPositiveButton(android.R.string.yes, new ConfirmListener(this))
    	        .create().show();
            break;
		}
    }
    
	/** 初始化关掉按钮 */
    private void initCloseButton() {
    	// Clicking the icon goes through confirmCancel rather than closing the dialog directly.
    	closeButton = new ImageView(getContext());
    	closeButton.setOnClickListener(new CloseClickListener(this));
    	Drawable drawable = getContext().getResources().getDrawable(R.drawable.com_zz_sdk_close);
    	closeButton.setImageDrawable(drawable);
    	closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置回调接口。
     * 
     * @param listener 回调接口
     */
    public void setCallback(Callback listener) {
    	this.callback = listener;
    }

    /**
     * 请求关闭窗口，需用户确认。
     */
    @Override
    public void cancel() {
    	// Overridden so that cancel requests go to the confirmation flow instead of closing at
    	// once.
    	confirmCancel();
    }

    @Override
    public void dismiss() {
        if (webView != null) {
            // Stops any page still loading before the dialog closes.
            webView.stopLoading();
        }
        // After detaching from its window, neither the spinner nor the dialog itself is dismissed.
        if (!detached) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            super.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Cleared when the dialog is shown again, so dismiss and the page callbacks resume their
        // window calls.
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Dialog's default back handling calls cancel(), which here leads to confirmCancel.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The spinner must exist before the WebView starts loading, because onPageStarted,
    	// onPageFinished and dismiss all use it.
    	loadingDialog = new ProgressDialog(getContext());
    	loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	loadingDialog.setMessage(getContext().getString(R.string.com_zzsdk2_tip_loading));
    	// Cancelling the spinner with the back key while a page loads reports a cancel and closes
    	// the whole dialog without a prompt.
    	loadingDialog.setOnCancelListener(new CancelListener(this));
    	loadingDialog.setCanceledOnTouchOutside(false);
    	
    	// Must come before any content is added, because window features cannot be requested
    	// afterwards.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	container = new FrameLayout(getContext());
    	Pair<Integer, Integer> padding = this.computeDialogPadding();
		container.setPadding(padding.first, padding.second, padding.first, padding.second);
		// Built before initWebView because the icon's width sets the panel padding.
		initCloseButton();
		initWebView(closeButton.getDrawable().getIntrinsicWidth() / 2 + 1);
		// Added after the panel so it is drawn on top of it.
		container.addView(closeButton, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addContentView(container, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

    /** webview client，拦截url跳转。 */
    private class WebPayViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL; handleUrl returns false for
            // ordinary pages.
            return handleUrl(view, url);
        }

        private boolean handleUrl(WebView view, String urlString) {
            boolean result = true;
            Logger.log("Redirect URL: " + urlString);
            
            switch (payType) {
			case UPAY_CARD_WEB:
				// Only the success prefix is checked for this channel. Whether the payment
				// succeeded depends on currentUrl, which still holds the previous page when the
				// redirect arrives.
				if (successUrl != null && urlString.startsWith(successUrl)) {
			        if (currentUrl != null && currentUrl.contains ("toWebPaySuccessPage")) {
			            Logger.log("交易成功：SUCCESS!");
			            Bundle values = parseCallbackUrl(urlString);
			            notifySuccess(values);
			        } else {
			            Logger.log("交易失败：Failed!");
                        Bundle values = parseCallbackUrl(urlString);
                        notifyFailure(values, null);
                    }
					return result;
				}
				// For UPAY_CARD_WEB, non-matching URLs, including the fail URL, go on to the sms
				// check.
				break;
			default:
			    // The success prefix is tested first, so a URL that matches both prefixes counts
			    // as a success.
			    if (successUrl != null && urlString.startsWith(successUrl)) {
                    Logger.log("交易成功：SUCCESS!");
                    Bundle values = parseCallbackUrl(urlString);
                    notifySuccess(values);
                    return result;
                } else if (failUrl != null && urlString.startsWith(failUrl)) {
                    Logger.log("交易失败：Failed!");
                    Bundle values = parseCallbackUrl(urlString);
                    notifyFailure(values, null);
                    return result;
                }
				break;
			}

            // URLs starting with "sms" are sent to a messaging app and kept out of the WebView;
            // result stays true even if no app accepts them.
            if (urlString.startsWith("sms")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse(urlString));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no messaging app on the device: the link is dropped
                }
            } else {
                result = false;
            }
            
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The spinner call is skipped once detached, but the views below are still updated
            // after every finished page.
            if (!detached) {
                loadingDialog.dismiss();
            }
    		container.setBackgroundColor(Color.TRANSPARENT);
    		webView.setVisibility(View.VISIBLE);
    		closeButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// handleUrl runs here as well because the first page, loaded by loadUrl, does not pass
        	// through shouldOverrideUrlLoading. The finished flag stops a second match from
        	// reporting twice.
        	if (handleUrl(view, url)) {
        	    currentUrl = url;
        	} else {
                super.onPageStarted(view, url, favicon);
                // The spinner appears only until a page has finished, because after that the close
                // icon is visible.
                if (!detached && closeButton.getVisibility() != View.VISIBLE) {
                	loadingDialog.show();
                }
                currentUrl = url;
        	}
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error ends the payment: the failing URL's parameters are reported as a
            // failure and the dialog closes.
            Bundle values = parseCallbackUrl(failingUrl);
            notifyFailure(values, null);
            WebPayDialog.this.dismiss();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Certificate errors are not accepted: failure is reported with only the code "error",
            // the load is cancelled and the dialog closes.
            notifyFailure(null, null);
            handler.cancel();
            WebPayDialog.this.dismiss();
        }
    }
    
    /** 回调接口 */
    public interface Callback {
    	
    	/**
    	 * 回调函数。
    	 * @param data 返回数据
    	 * @param error 错误
    	 */
    	void onResult(Bundle data, Throwable error);
    }
}
