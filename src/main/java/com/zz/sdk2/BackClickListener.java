package com.zz.sdk2;

import android.view.View;

/** The back button of the pay web page closes it. */
class BackClickListener implements View.OnClickListener {
	final PayWebViewActivity activity;

	BackClickListener(PayWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Closes only this page. No result is set before it finishes.
		activity.finish();
	}
}
