package com.zz.sdk2.login;

import android.content.Intent;

import com.zz.sdk2.ActivityResultHandler;

/**
 * Hands every result to its owner callback and reports it as unhandled.
 */
class FortumoResultAdapter implements ActivityResultHandler {
	final FortumoHelper.Callback owner;

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		owner.onPaymentResult(requestCode, resultCode, data);
		// false lets other handlers see the result too.
		return false;
	}

	FortumoResultAdapter(FortumoHelper.Callback controller) {
		owner = controller;

	}
}
