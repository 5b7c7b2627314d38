package com.zz.sdk2.login;

import android.content.Intent;

import com.zz.sdk2.ActivityResultHandler;

/**
 * Keeps a reference to its owner callback and reports every result as unhandled.
 */
class ActivityResultAdapterBk implements ActivityResultHandler {
	final FortumoHelper.Callback owner;

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
	
		return false;
	}

	ActivityResultAdapterBk(FortumoHelper.Callback controller) {
		owner = controller;

	}
}
