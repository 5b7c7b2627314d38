package com.zz.sdk2.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed account clears the password field, so a stored password never goes out with another
 * account. Choosing a saved account sets its password again right after the text change.
 */
class AccountTextWatcher implements TextWatcher {
	final AccountLoginHelper helper;

	AccountTextWatcher(AccountLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only a non-empty field is cleared, so edits to the account with the password field empty
		// cause no further change.
		if (helper.passwordField != null && helper.passwordField.length() > 0) {
			helper.passwordField.setText("");
		}
	}
}
