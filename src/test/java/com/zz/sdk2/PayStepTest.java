/*
 * Drives a two-stage PayStep from a worker thread while the test pumps the main looper. It checks
 * that each stage's proceed() runs on the UI thread and that a notifyStepDone sent from inside
 * proceed() is not lost. It also checks that a stage which refuses to start ends the walk with its
 * error message.
 */
package com.zz.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayStepTest {

	/** Stage 1 reports done inside proceed(), stage 2 later from another thread. */
	static class TwoStages extends PayStep {
		final List<String> log = new ArrayList<String>();
		int state;
		boolean stopAtSecond;

		@Override
		public boolean advanceState() {
			// Pre-increment moves state to 1, 2 and 3. The third call returns false and ends the
			// walk, which leaves state at 3, so isSuccess is true.
			return ++state <= 2;
		}

		@Override
		public boolean proceed() {
			log.add(state + (Looper.myLooper() == Looper.getMainLooper() ? "@ui" : "@worker"));
			if (state == 1) {
				notifyStepDone();
				return true;
			}
			if (stopAtSecond) {
				setError("refused");
				return false;
			}
			new Thread() {
				@Override
				public void run() {
					notifyStepDone();
				}
			}.start();
			return true;
		}

		@Override
		public int getStateIndex() {
			return state;
		}

		@Override
		public int getMaxStateIndex() {
			return 2;
		}

		@Override
		public boolean isSuccess() {
			return state > 2;
		}

		@Override
		public ActivityResultHandler createResultHandler() {
			return null;
		}
	}

	/**
	 * Polls up to 500 times, idling the main looper between 10 ms joins, since proceed() runs on
	 * the UI thread while execute() blocks the worker. A walk that gets stuck leaves the thread
	 * alive and fails the test.
	 */
	private static Thread run(final PayStep step) throws InterruptedException {
		Thread worker = new Thread() {
			@Override
			public void run() {
				step.execute();
			}
		};
		worker.start();
		for (int i = 0; i < 500 && worker.isAlive(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			worker.join(10);
		}
		return worker;
	}

	@Test
	public void walksEveryStageOnTheUiThreadAndKeepsAnEarlyNotify() throws Exception {
		TwoStages step = new TwoStages();
		assertFalse(run(step).isAlive());
		assertEquals("[1@ui, 2@ui]", step.log.toString());
		assertTrue(step.isDone());
		assertTrue(step.isSuccess());
		// Because createResultHandler returns null, the trackable the step exposes declines any
		// result.
		assertFalse(((ActivityResultHandler) step.getTrackable()).onActivityResult(1, 0, new Intent()));
	}

	@Test
	public void aStageThatCannotStartEndsTheWalkWithItsError() throws Exception {
		TwoStages step = new TwoStages();
		step.stopAtSecond = true;
		assertFalse(run(step).isAlive());
		assertTrue(step.isDone());
		assertFalse(step.isSuccess());
		assertEquals("refused", step.getMessage(null));
	}
}
