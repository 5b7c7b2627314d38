/*
 * A full-screen dialog that loads a payment page in a WebView and reports one outcome to a
 * ResultCallback. Each navigation is matched by prefix against successUrl and failUrl, whose query
 * and fragment parameters become the result Bundle; "sms" links go to another app, and load or SSL
 * errors report an error and close the dialog. Cancelling by back key, close button or progress
 * dialog asks for confirmation before reporting cancel. The finished flag lets only the first
 * outcome through, and the detached flag keeps the progress dialog untouched once the window is
 * gone.
 */
package com.zz.sdk2.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class PayWebDialog extends Dialog {
    private String url;
    /**
     * failUrl and successUrl are compared as prefixes of each navigated URL; a null one never
     * matches.
     */
    private String failUrl;
    private String successUrl;

    /**
     * Set by setCallback; while null, no outcome is reported and finished stays false.
     */
    private ResultCallback callback;

    private WebView webView;
    private ImageView closeButton;
    private ProgressDialog progressDialog;
    private FrameLayout contentLayout;

    /**
     * Set by the first notifySuccess, notifyError or notifyCancel so that later calls do nothing.
     */
    private boolean finished = false;

    /**
     * True from onDetachedFromWindow until onAttachedToWindow; guards the progress dialog and
     * super.dismiss.
     */
    private boolean detached = false;

    public PayWebDialog(Context context, String url, String successUrl,
                        String failUrl) {
        // Theme_Translucent_NoTitleBar gives a see-through window with no title bar.
        this(context, url, successUrl, failUrl, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public PayWebDialog(Context context, String url, String successUrl,
                        String failUrl, int theme) {
        super(context, theme);

        this.url = url;
        this.successUrl = successUrl;
        this.failUrl = failUrl;
    }

    /**
     * Splits a query of name=value pairs joined by '&' and URL-decodes each as UTF-8. A bare name
     * maps to "", a value keeps any '=' after the first, and a pair that does not decode is skipped.
     */
    public static Bundle parseQuery(String query) {
        Bundle bundle = new Bundle();
        if (query != null) {
            String[] parts = query.split("&");
            for (String part : parts) {
                // A limit of 2 keeps later '=' in the value, e.g. "a=b=c" gives a -> "b=c" and
                // "flag" gives flag -> ""; a repeated name overwrites the earlier value.
                String[] nv = part.split("=", 2);
                try {
                    if (nv.length == 2) {
                        bundle.putString(URLDecoder.decode(nv[0], "UTF-8"),
                                URLDecoder.decode(nv[1], "UTF-8"));
                    } else if (nv.length == 1) {
                        bundle.putString(URLDecoder.decode(nv[0], "UTF-8"), "");
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // a malformed escape such as "%zz" skips the pair
                }
            }
        }

        return bundle;
    }

    @SuppressWarnings("deprecation")
    private Pair<Integer, Integer> computePadding() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        /*
         * Changes the scaling of the dialog according to the size of the screen
		 */
        int dlgDensity = (int) (width / metrics.density);
        // dlgDensity is the screen width in dp; newscale is 1 on all three branches, the middle
        // one because its slope is multiplied by 0, e.g. 360dp gives (120 / 240.0) * 0 + 1 = 1.
        double newscale = 1;
        if (dlgDensity <= 240) {
            newscale = 1;
        } else if (dlgDensity >= 480) {
            newscale = 1;
        } else {
            newscale = ((480 - dlgDensity) / 240.0) * 0 + 1;
        }

		/*
		 * Computes the appropriate layout parameters
		 */
        int h = (int) (height * (1 - newscale) / 2);
        // Each side gets (1 - newscale) / 2 of the screen dimension, so with newscale 1 both w and
        // h are 0.
        int w = (int) (width * (1 - newscale) / 2);

        return new Pair<Integer, Integer>(w, h);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(int margin) {
        // Needs contentLayout to exist already; the page starts loading before the view is
        // attached.
        LinearLayout webViewContainer = new LinearLayout(getContext());
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // PayWebViewClient sees page starts and redirects, which is how success, failure and sms
        // URLs are caught.
        webView.setWebViewClient(new PayWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url);

        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // Hidden until onPageFinished makes it and the close button visible.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setSavePassword(false);

        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(webView);
        // 0xCC000000 is black at alpha 0xCC, about 80%, filling the margin band around the page.
        webViewContainer.setBackgroundColor(0xCC000000);

        contentLayout.addView(webViewContainer);
    }

    private void notifySuccess(Bundle values) {
        // Adds code=success to the parsed URL parameters, overwriting any code the URL carried;
        // does nothing without a callback or after an outcome was delivered.
        if (callback != null && !finished) {
            finished = true;
            if (values == null)
                values = new Bundle();
            values.putString("code", "success");
            callback.onResult(values, null);
        }
    }

    private void notifyError(Bundle values, Throwable error) {
        // Works like notifySuccess with code=error and the given Throwable, which each caller here
        // passes as null.
        if (callback != null && !finished) {
            finished = true;
            if (values == null)
                values = new Bundle();
            values.putString("code", "error");
            callback.onResult(values, error);
        }
    }

    final void notifyCancel() {
        // Reports only code=cancel, with no URL parameters.
        if (callback != null && !finished) {
            finished = true;
            Bundle values = new Bundle();
            values.putString("code", "cancel");
            callback.onResult(values, null);
        }
    }

    public interface ResultCallback {
        public void onResult(Bundle values, Throwable error);
    }

    private class PayWebViewClient extends WebViewClient {
        /**
         * Returns true when the URL is consumed: a success or fail prefix match, tested in that
         * order so a URL matching both counts as success, or any URL starting with "sms", such as
         * "sms:" or "smsto:".
         */
        private boolean handleUrl(WebView view, String url) {
            boolean result = false;

            Logger.log("Redirect URL: " + url);

            if (successUrl != null && url.startsWith(successUrl)) {
                Logger.log("交易成功：SUCCESS!");
                Bundle values = parseResultUrl(url);
                notifySuccess(values);
                result = true;

            } else if (failUrl != null && url.startsWith(failUrl)) {
                Logger.log("交易失败：Failed!");
                Bundle values = parseResultUrl(url);
                notifyError(values, null);
                result = true;

            } else if (url.startsWith("sms")) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(Uri.parse(url));
                try {
                    view.getContext().startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    // no messaging app on the device: the link is dropped
                }

                // True even when no app took the link, so the WebView does not try to load it.
                result = true;
            }

            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after every finished load: hides the spinner unless detached and reveals the
            // page and the close button.
            if (!detached)
                progressDialog.dismiss();
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            webView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // handleUrl also runs here because the first loadUrl does not pass through
            // shouldOverrideUrlLoading; a handled URL skips the spinner.
            if (!handleUrl(view, url)) {
			/*
			 * If URL DOES NOT belong to any one of the special cases above,
			 * makes a default handling of this URL
			 */
                super.onPageStarted(view, url, favicon);
                // The spinner shows only before the first load finishes; once the close button is
                // visible, later navigations load without it.
                if (!detached && closeButton.getVisibility() != View.VISIBLE) {
                    progressDialog.show();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The error Bundle takes the failing URL's parameters; finished stops any later
            // outcome after this one.
            Bundle values = parseResultUrl(failingUrl);
            notifyError(values, null);
            PayWebDialog.this.dismiss();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);

            // The load is cancelled and the error carries no URL parameters.
            notifyError(null, null);
            handler.cancel();
            PayWebDialog.this.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

    }

    private static Bundle parseResultUrl(String url) {
        Bundle values;
        try {
            URL u = new URL(url);
            values = parseQuery(u.getQuery());
            values.putAll(parseQuery(u.getRef()));
        } catch (MalformedURLException e) {
            values = new Bundle();
        }
        return values;
    }

    final void showCancelConfirm() {
        // Only Yes reports cancel and closes the dialog; No closes just the alert and leaves the
        // payment page open.
        new AlertDialog.Builder(getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.com_zzsdk2_recharge_tip)
                .setMessage(R.string.com_zzsdk2_recharge_ask_cancel)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                notifyCancel();
                                PayWebDialog.this.dismiss();
                            }
                        }).create().show();

    }

    private void initCloseButton() {
        // Starts invisible until onPageFinished; its drawable width also sets the web margin in
        // onCreate, so this must run before setupWebView.
        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfirm();
            }
        });
        Drawable imageCross = getContext().getResources()
                .getDrawable(R.drawable.com_zz_sdk_close);
        closeButton.setImageDrawable(imageCross);
        closeButton.setVisibility(View.INVISIBLE);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        showCancelConfirm();
    }

    @Override
    public void dismiss() {
        // Loading stops even when detached; the progress dialog and super.dismiss are touched only
        // while attached.
        if (webView != null) {
            webView.stopLoading();
        }
        if (!detached) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            super.dismiss();
        }

    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // The back key first walks the WebView history; only on the first page does it fall to the
        // default, which calls cancel and so the confirmation.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel();
            }
        });

        // Cancelling the spinner, e.g. with back while loading, also opens the confirmation.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getContext().getString(R.string.com_zzsdk2_tip_loading));
        progressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel();
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);

        // Must come before addContentView, since window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentLayout = new FrameLayout(getContext());
        // Both paddings come out 0 from computePadding, so the content fills the screen.
        Pair<Integer, Integer> padding = computePadding();
        contentLayout.setPadding(padding.first, padding.second, padding.first,
                padding.second);

        initCloseButton();

        // Margin is half the close icon's width plus 1px, e.g. a 48px icon gives 25px, so the icon
        // at the top-left corner overlaps the page edge by about half.
        setupWebView(closeButton.getDrawable().getIntrinsicWidth() / 2 + 1);

        // Added after the web container so it draws above it in the FrameLayout.
        contentLayout.addView(closeButton, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addContentView(
                contentLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

}
