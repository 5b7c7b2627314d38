package com.zz.sdk2.login;

import android.view.View;
import android.widget.AdapterView;

/**
 * The dropdown has already put the chosen account into the account field; this fills in the
 * password stored with it.
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final AccountLoginHelper helper;

	AccountItemClickListener(AccountLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AccountLoginHelper.AccountItem item = (AccountLoginHelper.AccountItem) parent.getItemAtPosition(position);
		// The password field may be absent and a row may be null; either way nothing is set.
		if (helper.passwordField != null && item != null) {
			// This runs after AccountTextWatcher has cleared the field for the new account text.
			helper.passwordField.setText(item.getPassword());
		}
	}
}
