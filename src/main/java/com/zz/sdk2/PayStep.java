package com.zz.sdk2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zz.sdk2.login.Logger;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State machine of one payment. execute() runs on a worker thread: while advanceState() moves to a
 * new state it runs proceed() on the UI thread and waits until the stage reports notifyStepDone().
 * A notifyStepDone() made before the wait starts (even inside proceed()) still releases it.
 */
public abstract class PayStep {
	private final Semaphore stageDone = new Semaphore(0);
	private volatile boolean done;
	private volatile String error;
	private ActivityResultHandler resultHandler;

	public abstract boolean advanceState();

	/** Starts the current stage; false ends the walk. */
	public abstract boolean proceed();

	public abstract int getStateIndex();

	public abstract int getMaxStateIndex();

	public abstract boolean isSuccess();

	public abstract ActivityResultHandler createResultHandler();

	public void release() {
	}

	public PayStepExtra getExtra() {
		return null;
	}

	public String describe(Context context) {
		return null;
	}

	/** Blocks until the walk ends; must not be called on the UI thread. */
	public void execute() {
		try {
			while (advanceState()) {
				// Drops permits left from an earlier stage so an old notifyStepDone cannot release
				// this one. It runs before proceed, so a release made during proceed is kept.
				stageDone.drainPermits();
				if (!proceedOnUiThread()) {
					break;
				}
				// Without a notifyStepDone for this stage the walk blocks here.
				stageDone.acquire();
			}
			done = true;
		} catch (InterruptedException e) {
			setError(null);
		} finally {
			// release runs on every exit, interruption included.
			release();
		}
	}

	private boolean proceedOnUiThread() throws InterruptedException {
		final AtomicBoolean go = new AtomicBoolean();
		// The worker waits until proceed has run on the main looper. An exception in proceed
		// stores its message and counts as false, ending the walk.
		final Semaphore ran = new Semaphore(0);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					go.set(proceed());
				} catch (RuntimeException e) {
					Logger.log("pay step: " + e);
					setError(e.getMessage());
				} finally {
					ran.release();
				}
			}
		});
		ran.acquire();
		return go.get();
	}

	public boolean isDone() {
		return done;
	}

	/** The error text, or else the step's own description. */
	public String getMessage(Context context) {
		return error != null ? error : describe(context);
	}

	public void setError(String message) {
		error = message;
	}

	public int getStepCount() {
		// The step count equals the highest state index.
		return getMaxStateIndex();
	}

	/** The step's result handler, for BaseActivity.track. */
	public synchronized Object getTrackable() {
		if (resultHandler == null) {
			resultHandler = createResultHandler();
		}
		if (resultHandler == null) {
			resultHandler = new ActivityResultHandler() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
		return resultHandler;
	}

	protected void beforeAdvance() {
	}

	protected void beforeProceed() {
	}

	protected void notifyStateAdvanced() {
		Logger.log("pay step: " + getStateIndex() + "/" + getMaxStateIndex());
	}

	public void notifyStepDone() {
		stageDone.release();
	}
}
