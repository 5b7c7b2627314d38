package com.zz.sdk2.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops every space from typed or pasted text; other characters pass unchanged.
 */
class SpaceFilter implements InputFilter {

	SpaceFilter(EditTextWithDel field) {
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = null;
		// Example: pasting "a b c" returns "abc", while "abc" returns null and goes in unchanged.
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (c == ' ') {
				// The builder is created at the first space and copies the characters before it;
				// until then nothing is copied.
				if (kept == null) {
					kept = new StringBuilder(source.subSequence(start, i));
				}
			} else if (kept != null) {
				kept.append(c);
			}
		}
		// null keeps the source as it is
		return kept == null ? null : kept.toString();
	}
}
