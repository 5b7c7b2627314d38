/*
 * Drives a BaseActivity subclass under Robolectric to check how the screen handles the work it
 * tracks. Tasks, dialogs and threads it registers must be cancelled, dismissed or stopped when the
 * activity is destroyed, while prepareForPay only dismisses dialogs. Results from
 * startActivityForResult go to tracked ActivityResultHandlers in the order they were tracked,
 * until one returns true. The other tests cover closeActivity, the account and password checks,
 * the tap-rate guard, and how arguments are read from saved state before the intent.
 */
package com.zz.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * An unchanged subclass, which gives closeActivity a class distinct from plain BaseActivity to
	 * match on.
	 */
	public static class StepActivity extends BaseActivity {
	}

	/**
	 * The background work returns at once. These tests only register the task and never execute
	 * it, so what they observe is cancel().
	 */
	static class IdleTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
	}

	@Test
	public void tasksDialogsAndThreadsEndWithTheScreen() throws Exception {
		ActivityController<StepActivity> controller = Robolectric.buildActivity(StepActivity.class).setup();
		StepActivity activity = controller.get();

		AsyncTask task = new IdleTask();
		activity.setTask(task);
		// The dialog is shown before attach, so the later isShowing check proves that destroy
		// dismissed it, not that it was never shown.
		Dialog loading = new LoadingDialog(activity, "wait");
		loading.show();
		activity.attach(loading);
		// The thread sleeps far longer than the 5 s join below, so it can end in time only if its
		// sleep is interrupted during teardown.
		Thread worker = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					// ends here
				}
			}
		};
		worker.start();
		activity.track(worker);

		// All three checks hold before teardown, so the false values after destroy come from the
		// teardown itself.
		assertTrue(activity.isBusy());
		assertTrue(activity.isWaiting());
		assertTrue(activity.isCurrentTask(task));

		// Runs the whole teardown lifecycle. Destroy is the step expected to release the task, the
		// dialog and the thread.
		controller.pause().stop().destroy();

		assertTrue(task.isCancelled());
		assertFalse(loading.isShowing());
		// join waits at most 5 s. A thread still asleep after that fails the next assertion.
		worker.join(5000);
		assertFalse(worker.isAlive());
		assertFalse(activity.isBusy());
		assertFalse(activity.isCurrentTask(task));
	}

	@Test
	public void dismissDialogsLeavesTheTaskRunning() {
		StepActivity activity = Robolectric.buildActivity(StepActivity.class).setup().get();
		AsyncTask task = new IdleTask();
		activity.track(task);
		Dialog dialog = new Dialog(activity);
		dialog.show();
		activity.track(dialog);

		// Dialogs are dismissed but the tracked task is neither cancelled nor untracked, so the
		// screen still reports busy.
		activity.prepareForPay();

		assertFalse(dialog.isShowing());
		assertFalse(task.isCancelled());
		assertTrue(activity.isBusy());
	}

	@Test
	public void resultGoesToTrackedHandlersUntilOneTakesIt() {
		StepActivity activity = Robolectric.buildActivity(StepActivity.class).setup().get();
		final List<String> seen = new ArrayList<String>();
		// Handlers are asked in the order tracked. This one returns false, so the result passes
		// on. The next returns true and stops the walk, so the third never sees it.
		activity.track(new ActivityResultHandler() {
			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				seen.add("first:" + requestCode);
				return false;
			}
		});
		activity.track(new ActivityResultHandler() {
			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				seen.add("pay:" + requestCode + ":" + data.getStringExtra("order"));
				return true;
			}
		});
		activity.track(new ActivityResultHandler() {
			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				seen.add("late");
				return true;
			}
		});

		Intent payScreen = new Intent(activity, Activity.class);
		activity.startActivityForResult(payScreen, 2018);
		// receiveResult replays a result for the intent started above, as if the pay screen had
		// answered. Request code 2018 reaches each handler that is asked.
		shadowOf(activity).receiveResult(payScreen, Activity.RESULT_OK, new Intent().putExtra("order", "A1"));

		// Exactly first:2018 then pay:2018:A1; the absence of late shows the walk stopped at the
		// first true.
		assertEquals(2, seen.size());
		assertEquals("first:2018", seen.get(0));
		assertEquals("pay:2018:A1", seen.get(1));
	}

	@Test
	public void closeActivityFinishesOnlyOtherScreensOfThatClass() {
		StepActivity earlier = Robolectric.buildActivity(StepActivity.class).setup().get();
		BaseActivity other = Robolectric.buildActivity(BaseActivity.class).setup().get();
		StepActivity current = Robolectric.buildActivity(StepActivity.class).setup().get();

		// Only other instances of the given class finish. The caller keeps running even though it
		// is a StepActivity, and the plain BaseActivity is untouched.
		current.closeActivity(StepActivity.class);

		assertTrue(earlier.isFinishing());
		assertFalse(other.isFinishing());
		assertFalse(current.isFinishing());
	}

	@Test
	public void inputRules() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Empty, whitespace-only and null accounts all give the empty-account string id. A filled
		// account gives 0, which means no error.
		assertEquals(R.string.com_zzsdk2_err_account_empty, activity.checkAccount(""));
		assertEquals(R.string.com_zzsdk2_err_account_empty, activity.checkAccount("   "));
		assertEquals(R.string.com_zzsdk2_err_account_empty, activity.checkAccount(null));
		assertEquals(0, activity.checkAccount("player01"));
		assertEquals(R.string.com_zzsdk2_err_password_empty, activity.checkPassword(" "));
		// The two-argument form gives the same answers as the one-argument form for the inputs
		// shown here.
		assertEquals(R.string.com_zzsdk2_err_password_empty, activity.checkPassword("", 45));
		assertEquals(0, activity.checkPassword("secret"));
		assertEquals(0, activity.checkPassword("secret", 45));
	}

	@Test
	public void tapsCloserThanATenthOfASecondAreTooFast() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// The first tap is never too fast, and a second tap at the same clock time is. After
		// idleFor 99 ms it still counts as too fast; 101 ms more takes it past a tenth of a
		// second.
		assertFalse(activity.isClickTooFast());
		assertTrue(activity.isClickTooFast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
		assertTrue(activity.isClickTooFast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(101));
		assertFalse(activity.isClickTooFast());
	}

	@Test
	public void argumentsComeFromSavedStateBeforeTheIntent() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Intent intent = new Intent().putExtra("order", "fromIntent").putExtra("amount", 5).putExtra("listener", 7L);
		Bundle saved = new Bundle();
		saved.putString("order", "saved");
		saved.putInt("amount", 9);

		// For the same key the saved bundle wins over the intent. A key that only the intent
		// holds, such as listener, still comes from the intent.
		assertEquals("saved", activity.getArgString(intent, saved, "order"));
		assertEquals(9, activity.getArgInt(intent, saved, "amount", -1));
		assertEquals(7L, activity.getArgLong(intent, saved, "listener", -1L));
		// With no saved bundle the intent supplies the value. A key found nowhere gives null for
		// strings and the given default for numbers, even when both sources are null.
		assertEquals("fromIntent", activity.getArgString(intent, null, "order"));
		assertNull(activity.getArgString(intent, saved, "missing"));
		assertEquals(-1, activity.getArgInt(null, null, "amount", -1));
	}
}
