package com.zz.sdk2.login;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Dropdown of the saved accounts under the account field; each row shows the account name and
 * filters by its prefix.
 */
class AccountAdapter extends ArrayAdapter<AccountLoginHelper.AccountItem> {
	/**
	 * The login helper whose account field this dropdown serves.
	 */
	final AccountLoginHelper helper;

	/**
	 * layoutRes is the row layout; list is held by the ArrayAdapter as its rows.
	 */
	AccountAdapter(AccountLoginHelper helper, Context context, int layoutRes, List<AccountLoginHelper.AccountItem> list) {
		super(context, layoutRes, list);
		this.helper = helper;
	}
}
