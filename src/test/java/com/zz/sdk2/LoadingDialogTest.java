/*
 * Checks that closing a LoadingDialog with back, and then cancelling it again, calls the cancel
 * callback and each added close listener exactly once, with the callback first.
 */
package com.zz.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

	@Test
	public void backClosesOnceAndTellsEveryListener() {
		final List<String> told = new ArrayList<String>();
		LoadingDialog dialog = new LoadingDialog(RuntimeEnvironment.getApplication(), "Logging in", "Cancel");
		dialog.setCancelCallback(new LoadingDialog.OnCloseListener() {
			@Override
			public void onClose() {
				told.add("callback");
			}
		});
		dialog.addListener(new LoadingDialog.OnCloseListener() {
			@Override
			public void onClose() {
				told.add("listener");
			}
		});
		dialog.show();

		// cancel() on an already closed dialog must not repeat the notifications; the list below
		// must hold exactly one entry from each.
		dialog.onBackPressed();
		dialog.cancel();

		assertFalse(dialog.isShowing());
		assertEquals("[callback, listener]", told.toString());
	}
}
