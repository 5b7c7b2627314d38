/*
 * Checks that SpaceFilter strips spaces from entered text and that EditTextWithDel, here a
 * PasswordEditText, shows its clear icon only while it holds text.
 */
package com.zz.sdk2.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpaceFilterTest {

	@Test
	public void fieldDropsTypedSpacesAndShowsClearIconWhileNotEmpty() {
		EditTextWithDel field = new PasswordEditText(RuntimeEnvironment.getApplication());
		// Appending through the Editable runs the field's input filters, so the spaces are dropped
		// on the way in.
		field.getText().append("ab c d");
		assertEquals("abcd", field.getText().toString());
		// Index 2 of getCompoundDrawables is the right-hand slot, which holds the clear icon only
		// while the text is not empty.
		assertNotNull(field.getCompoundDrawables()[2]);

		field.getText().clear();
		assertNull(field.getCompoundDrawables()[2]);
	}

	@Test
	public void filterKeepsOnlyTheGivenRangeWithoutSpaces() {
		SpaceFilter filter = new SpaceFilter(null);
		SpannableStringBuilder dest = new SpannableStringBuilder("x");
		// Under the InputFilter contract, null keeps the source unchanged; "abc" has no spaces to
		// remove.
		assertNull(filter.filter("abc", 0, 3, dest, 1, 1));
		// Only source[start, end) counts: from index 1, "a b c" gives " b c", which becomes "bc"
		// without spaces.
		assertEquals("bc", filter.filter("a b c", 1, 5, dest, 1, 1).toString());
		// Text made only of spaces gives an empty replacement, not null, so nothing is inserted.
		assertEquals("", filter.filter("  ", 0, 2, dest, 1, 1).toString());
	}
}
