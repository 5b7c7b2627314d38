package com.zz.sdk2.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the field's clear icon while it holds text and hides it when it is empty.
 */
class ClearIconWatcher implements TextWatcher {

	final EditTextWithDel field;

	ClearIconWatcher(EditTextWithDel field) {
		this.field = field;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs once per edit, after the text is applied, so the icon follows the final text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		field.updateClearIcon();
	}
}
