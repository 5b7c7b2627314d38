/*
 * Builds its layout in code: a white padded column holding a spinner with its message and an
 * optional exit button. All three shorter constructors end in the four-argument one. The cancel
 * override runs the single cancelCallback first, then every added listener, and does so at most
 * once per dialog.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wait dialog: a spinner, a message and, when an exit text is given, a button that closes it.
 * Closing it by that button or by back cancels it, and each close listener is told once.
 */
public class LoadingDialog extends Dialog {

	public interface OnCloseListener {
		void onClose();
	}

	/**
	 * Notified in the order they were added, after cancelCallback.
	 */
	private final List<OnCloseListener> listeners = new ArrayList<OnCloseListener>();
	private OnCloseListener cancelCallback;
	/**
	 * Set on the first cancel and never reset, so later cancels still close the window but notify
	 * nobody.
	 */
	private boolean closed;

	public LoadingDialog(Context context) {
		this(context, context.getString(R.string.jar_loading_tip), null);
	}

	public LoadingDialog(Context context, String message) {
		this(context, message, null);
	}

	/** kind 1 is a Facebook login, 2 a Google Play login. */
	public LoadingDialog(Context context, String exitText, int kind) {
		// kind 1 shows the Facebook message, 2 the Google one, and any other value, for example 3,
		// the plain login message. The second argument becomes the button text, not the message.
		this(context, context.getString(kind == 1 ? R.string.com_zzsdk2_msg_login_facebook
				: kind == 2 ? R.string.com_zzsdk2_msg_login_google : R.string.jar_in_login), exitText);
	}

	public LoadingDialog(Context context, String message, String exitText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		// 16 dp converted to pixels, for example 32 px at a density of 2.0; the cast drops any
		// fraction.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.DKGRAY);
		text.setPadding(pad, 0, 0, 0);
		row.addView(text);
		root.addView(row);

		// Without exit text there is no button. Back can still cancel the dialog, since only
		// touches outside it are turned off.
		if (exitText != null) {
			Button exit = new Button(context);
			exit.setText(exitText);
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
			root.addView(exit);
		}
		setContentView(root);
	}

	/** Told when the dialog is cancelled. */
	public void setCancelCallback(OnCloseListener callback) {
		cancelCallback = callback;
	}

	public void addListener(OnCloseListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void cancel() {
		if (!closed) {
			closed = true;
			if (cancelCallback != null) {
				cancelCallback.onClose();
			}
			// Iterates over a copy, so a listener that adds another during onClose does not
			// disturb the loop.
			for (OnCloseListener l : new ArrayList<OnCloseListener>(listeners)) {
				l.onClose();
			}
		}
		// Reached on repeated cancels too, so the window always closes even when no one is
		// notified.
		super.cancel();
	}
}
