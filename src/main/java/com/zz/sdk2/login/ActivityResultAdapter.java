package com.zz.sdk2.login;

import android.content.Intent;

import com.zz.sdk2.ActivityResultHandler;

/**
 * Keeps the task's request code captured at construction time and hands that code's result to
 * the task. It reports every result as unhandled.
 */
class ActivityResultAdapter implements ActivityResultHandler {
	final WebPayHelper.WebPayTask parent;

	private final int requestCode;

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
			parent.onResult(resultCode, data);
		}
		return false;
	}

	ActivityResultAdapter(WebPayHelper.WebPayTask task) {
		parent = task;
		this.requestCode = task.requestCode;
	}
}
