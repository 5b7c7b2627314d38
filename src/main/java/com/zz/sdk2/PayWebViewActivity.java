/*
 * Shows a web payment page from the "payUrl" extra and exposes a JavaScript bridge named local_obj
 * that lets that page end the activity or open an SMS composer. A WebViewClient records each page
 * URL as loading starts, and each bridge call first checks that this URL shares scheme, host and
 * port with payUrl. When the page reports completion, the activity sets result code 100 and
 * finishes.
 */
package com.zz.sdk2;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class PayWebViewActivity extends BaseActivity{
	private WebView webView;
	private String payType;
	private ImageView backButton;
	/**
	 * The pay page's address and that of the page now shown: only the pay page's own site may use
	 * the bridge.
	 */
	private String payUrl;
	/**
	 * Volatile because onPageStarted writes it on the UI thread while the bridge methods read it
	 * on the WebView's JavaScript thread.
	 */
	private volatile String pageUrl;
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void initWebView() {

		// A failure while installing JavaScript, the bridge or the clients is only logged; the
		// scroll and storage settings below are still applied.
		try {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new PaymentJsBridge(), "local_obj");
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new PayPageClient());
			webView.setBackgroundColor(Color.WHITE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}
	public void sendSmsTo(String tel,String msg){
		// Numbers that fail the global phone number check are dropped without any feedback.
		if(PhoneNumberUtils.isGlobalPhoneNumber(tel)){
			Intent i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
			i.putExtra("sms_body", msg);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				// no messaging app on the device: the message is dropped
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_zzsdk2_pay_webview);
		backButton = (ImageView) findViewById(R.id.com_zzsdk2_bt_title_back);
		backButton.setOnClickListener(new BackClickListener(this));
		webView = (WebView) findViewById(R.id.pay_web);
		initWebView();
		Intent intent = getIntent();
		// Both values are read before the first load, and payUrl then serves as the reference for
		// every isPayPage check.
		payUrl = intent.getExtras().getString("payUrl");
		payType = intent.getExtras().getString("payType");
		webView.loadUrl(payUrl);
	}
	private boolean isPayPage() {
		// String.valueOf turns a null URL into the text "null", which has no host, so a missing
		// payUrl or pageUrl makes the check fail. For example, a page on the same host over http
		// is rejected when payUrl uses https.
		Uri pay = Uri.parse(String.valueOf(payUrl));
		Uri page = Uri.parse(String.valueOf(pageUrl));
		return pay.getHost() != null && pay.getHost().equalsIgnoreCase(page.getHost())
				&& String.valueOf(pay.getScheme()).equalsIgnoreCase(page.getScheme()) && pay.getPort() == page.getPort();
	}
	private final class PayPageClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageUrl = url;
			super.onPageStarted(view, url, favicon);
		}
	}
	private final  class PaymentJsBridge {
		@JavascriptInterface
		public void paymentCompleted() {
			if (!isPayPage()) {
				return;
			}
			Intent intent = new Intent(PayWebViewActivity.this, RechargeActivity.class);
			// The caller receives result code 100 with an intent naming RechargeActivity.
			PayWebViewActivity.this.setResult(100, intent);
			finish();
		}
		@JavascriptInterface
		public void sendSms(String tel,String msg) {
			if (isPayPage()) {
				sendSmsTo(tel, msg);
			}
		}
	}
	
}
