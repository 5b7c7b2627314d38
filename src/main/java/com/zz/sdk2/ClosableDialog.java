package com.zz.sdk2;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that tells its OnCloseListener when it is cancelled (back, or cancel()).
 */
public class ClosableDialog extends Dialog {

	public interface OnCloseListener {
		void onClose();
	}

	private OnCloseListener closeListener;

	public ClosableDialog(Context context) {
		super(context);
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	@Override
	public void cancel() {
		OnCloseListener l = closeListener;
		// Cleared before the call, so the listener fires at most once, even if onClose cancels
		// again.
		closeListener = null;
		if (l != null) {
			l.onClose();
		}
		super.cancel();
	}
}
