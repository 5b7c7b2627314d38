package com.zz.sdk2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The password and code fields of the login and unbind dialogs: an EditTextWithDel, so it has the
 * clear icon and drops spaces.
 */
public class PasswordEditText extends EditTextWithDel {

	/**
	 * Mirrors the view constructors, so the field can be built in code or inflated from XML.
	 */
	public PasswordEditText(Context context) {
		super(context);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
