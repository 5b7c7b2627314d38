/*
 * Shows either the user agreement or the game rules as plain text inside a non-cancelable dialog,
 * chosen by the "argTag" extra. onCreate sets isUserProtocol, showDialog builds the dialog and its
 * title, and bindDialogViews fills in the text read from a raw resource. Only the return button or
 * the key listener closes it.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zz.sdk2.login.agreement.AgreementType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

	private Dialog dialog;

	/**
	 * Chooses both the dialog title and the raw file that loadProtocolText reads; true means the
	 * user agreement.
	 */
	Boolean isUserProtocol = true;

	TextView titleView;
	
	private String agreementText = AgreementType.USER_AGREEMENT.getValue();

	private void showDialog() {
		
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.com_zz_sdk_dl_bg);
		// The dialog is shown before setContentView, and every findViewById on it must come after
		// setContentView.
		dialog.show();

		dialog.setContentView(R.layout.com_zzsdk2_dialog_protocol);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCancelable(false);
		dialog.setOnKeyListener (new ProtocolKeyListener(this));
		titleView = (TextView)dialog.findViewById(R.id.jar_dialog_protocol_title);
		if (isUserProtocol) 
		{
			titleView.setText(R.string.jar_protocol);
		}
		else
		{
			titleView.setText(R.string.jar_protocol_game_rule);
		}

	}

	private WebView webView;

	private void bindDialogViews() {

		webView = (WebView) dialog.findViewById(R.id.jar_dialog_protocol_wb);
		dialog.findViewById(R.id.jar_dialog_protocol_fl_return)
				.setOnClickListener(this);
		// The web view is hidden; the text view below carries the content.
		webView.setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.jar_dialog_protocol_tv))
				.setText(loadProtocolText());
	}

	private CharSequence loadProtocolText() {

		StringBuilder sb = null;
		Resources res = getResources();
		InputStream ins = null;
		InputStreamReader insReader = null;
		BufferedReader reader = null;
		String line = null;
		try {
			if (isUserProtocol) {
				ins = res.openRawResource(R.raw.protocol);
			} else {
				ins = res.openRawResource(R.raw.protocol_game_rule);
			}
			insReader = new InputStreamReader(ins);
			reader = new BufferedReader(insReader);
			sb = new StringBuilder();
			// Every line, including the last, gets a trailing newline.
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read error yields empty text rather than partial text.
			return "";
		} finally {
			// Each of the three streams is closed in its own try, so one close failure does not
			// skip the others.
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (insReader != null) {
				try {
					insReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb;
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId != View.NO_ID && viewId == R.id.jar_dialog_protocol_fl_return) {
			dialog.dismiss();
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isUserProtocol = true;
		// Only the exact value "gameRule" selects the game rules; any other value keeps the user
		// agreement.
		if (getIntent().getStringExtra("argTag").equals("gameRule")) {
			isUserProtocol = false;
		}
		showDialog();
		bindDialogViews();
	}

}
