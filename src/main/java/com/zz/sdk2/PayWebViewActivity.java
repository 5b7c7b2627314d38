package com.zz.sdk2;

import android.annotation.SuppressLint;
import android.content.Intent;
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
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void initWebView() {

		try {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new PaymentJsBridge(), "local_obj");
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebViewClient());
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
		if(PhoneNumberUtils.isGlobalPhoneNumber(tel)){
			Intent i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
			i.putExtra("sms_body", msg);
			startActivity(i);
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
		String payUrl = intent.getExtras().getString("payUrl");
		payType = intent.getExtras().getString("payType");
		webView.loadUrl(payUrl);
	}
	private final  class PaymentJsBridge {
		@JavascriptInterface
		public void paymentCompleted() {
			Intent intent = new Intent(PayWebViewActivity.this, RechargeActivity.class);
			PayWebViewActivity.this.setResult(100, intent);
			finish();
		}
		@JavascriptInterface
		public void sendSms(String tel,String msg) {
			sendSmsTo(tel, msg);
		}
	}
	
}
