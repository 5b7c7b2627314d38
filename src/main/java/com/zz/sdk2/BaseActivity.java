package com.zz.sdk2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Base of every SDK screen. Tasks, dialogs, threads and activity-result handlers handed to
 * track (or one of its other names) are released together with the screen: tasks are cancelled,
 * dialogs dismissed, threads interrupted and handlers dropped in onDestroy.
 */
public class BaseActivity extends Activity {

	/** Executor shared by the SDK's background work (the Facebook SDK runs on it too). */
	public static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

	/**
	 * Taps closer together than this are ignored by isClickTooFast; shorter than the 500 ms between
	 * the account form's five logo taps.
	 */
	static final long CLICK_INTERVAL_MS = 100;

	/** Screens created and not yet destroyed, so closeActivity can finish them. */
	private static final List<BaseActivity> openActivities = new ArrayList<BaseActivity>();

	private final List<AsyncTask> tasks = new ArrayList<AsyncTask>();
	private final List<Dialog> dialogs = new ArrayList<Dialog>();
	private final List<Thread> threads = new ArrayList<Thread>();
	private final List<ActivityResultHandler> resultHandlers = new ArrayList<ActivityResultHandler>();
	private AsyncTask currentTask;
	/**
	 * Set in onDestroy and never cleared again.
	 */
	private boolean destroyed;
	/**
	 * Stays 0 until the first accepted tap.
	 */
	private long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (openActivities) {
			openActivities.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Set first, so a task tracked during or after teardown is cancelled at once (see track).
		destroyed = true;
		synchronized (openActivities) {
			// Removed so that closeActivity on other screens stops seeing this destroyed one.
			openActivities.remove(this);
		}
		for (AsyncTask task : tasks) {
			// With cancel(true) a running doInBackground is interrupted, and onPostExecute never
			// runs for a cancelled task.
			task.cancel(true);
		}
		tasks.clear();
		currentTask = null;
		dismissDialogs();
		for (Thread thread : threads) {
			thread.interrupt();
		}
		threads.clear();
		resultHandlers.clear();
		// The superclass runs last, after everything tracked has been released.
		super.onDestroy();
	}

	/**
	 * Offers the result to each tracked handler, in the order they were tracked, until one returns
	 * true.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Loops over a copy, so a handler may track another handler without a
		// ConcurrentModificationException.
		for (ActivityResultHandler handler : new ArrayList<ActivityResultHandler>(resultHandlers)) {
			if (handler.onActivityResult(requestCode, resultCode, data)) {
				break;
			}
		}
	}

	/**
	 * Keeps an AsyncTask (which becomes the current task), a Dialog, a Thread or an
	 * ActivityResultHandler until the screen is destroyed. Anything else is ignored.
	 */
	public void track(Object o) {
		if (o instanceof AsyncTask) {
			AsyncTask task = (AsyncTask) o;
			// Finished tasks are pruned on each call so the list does not grow with every request.
			// The loop runs backwards so removals keep the indexes valid.
			for (int i = tasks.size() - 1; i >= 0; i--) {
				if (tasks.get(i).getStatus() == AsyncTask.Status.FINISHED) {
					tasks.remove(i);
				}
			}
			tasks.add(task);
			// The newest task wins, and isCurrentTask is false for every earlier one.
			currentTask = task;
			// A task tracked after onDestroy is cancelled at once but still kept in the list.
			if (destroyed) {
				task.cancel(true);
			}
		}
		// These are separate ifs, not else-ifs, so an object of several of these types lands in
		// each matching list.
		if (o instanceof Dialog) {
			dialogs.add((Dialog) o);
		}
		if (o instanceof Thread) {
			threads.add((Thread) o);
		}
		if (o instanceof ActivityResultHandler) {
			resultHandlers.add((ActivityResultHandler) o);
		}
	}

	public void setTask(AsyncTask task) {
		track(task);
	}

	public void addTask(AsyncTask task) {
		track(task);
	}

	public void attach(Object taskOrDialog) {
		track(taskOrDialog);
	}

	public void setLoadingDialog(Dialog dialog) {
		track(dialog);
	}

	public void showLoadingDialog(Dialog dialog) {
		track(dialog);
		// On a finishing screen the dialog is tracked but not shown.
		if (!dialog.isShowing() && !isFinishing()) {
			dialog.show();
		}
	}

	/** Dismisses every tracked dialog. Tasks and threads keep running. */
	public void dismissDialogs() {
		// Loops over a copy, so dismiss listeners that track dialogs cannot break the loop. A
		// dismiss that throws is logged, and the rest are still dismissed.
		for (Dialog dialog : new ArrayList<Dialog>(dialogs)) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Every dialog is forgotten here, even one whose dismiss failed. isWaiting then ignores
		// it.
		dialogs.clear();
	}

	public void dismissLoading() {
		dismissDialogs();
	}

	public void hideLoading() {
		dismissDialogs();
	}

	/** Closes the dialogs before an outside pay screen takes over. */
	public void prepareForPay() {
		dismissDialogs();
	}

	/** True while a tracked task has neither finished nor been cancelled. */
	public boolean isBusy() {
		for (AsyncTask task : tasks) {
			// A cancelled task still counts as idle, even while its background work is running.
			if (task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled()) {
				return true;
			}
		}
		return false;
	}

	/** True while a tracked dialog is showing. */
	public boolean isWaiting() {
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	public boolean isClosing() {
		return destroyed || isFinishing();
	}

	/** True when the task is the one tracked last, so a result from an older task can be dropped. */
	public boolean isCurrentTask(AsyncTask task) {
		return task != null && task == currentTask;
	}

	/** True when the previous accepted tap was less than CLICK_INTERVAL_MS ago. */
	public boolean isClickTooFast() {
		long now = SystemClock.elapsedRealtime();
		// lastClickTime 0 means no tap yet. elapsedRealtime ignores wall-clock changes. Rejected
		// taps leave lastClickTime alone, so the window runs from the last accepted tap. Example:
		// taps at 1000, 1050 and 1120 ms reject only the second.
		if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** Finishes the other open screens of exactly this class. */
	public void closeActivity(Class<?> cls) {
		List<BaseActivity> open;
		synchronized (openActivities) {
			// Copied under the lock and finished outside it, so changes to the list during finish
			// do not disturb the loop.
			open = new ArrayList<BaseActivity>(openActivities);
		}
		for (BaseActivity activity : open) {
			// The class must match exactly, so subclasses of cls are left open.
			if (activity != this && activity.getClass() == cls && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Returns 0 when the account can be sent, else the string id of the fault. */
	public int checkAccount(String account) {
		// Input that is only white space counts as empty. The check does not trim the value
		// itself.
		if (account == null || TextUtils.isEmpty(account.trim())) {
			return R.string.com_zzsdk2_err_account_empty;
		}
		return 0;
	}

	/** Returns 0 when the password can be sent, else the string id of the fault. */
	public int checkPassword(String password) {
		if (password == null || TextUtils.isEmpty(password.trim())) {
			return R.string.com_zzsdk2_err_password_empty;
		}
		return 0;
	}

	/** The int argument of the login form's call carries no rule of its own. */
	public int checkPassword(String password, int flags) {
		return checkPassword(password);
	}

	public void setClickListener(Dialog dialog, int viewId, View.OnClickListener listener) {
		View view = dialog.findViewById(viewId);
		// A missing view is skipped quietly, so layouts without this button still work.
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	public void setViewText(int viewId, CharSequence text) {
		View view = findViewById(viewId);
		// A missing id or a view that is not a TextView is ignored.
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	public void showToast(String text) {
		// Null or empty text shows no toast.
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		// 0 is the no-fault value returned by checkAccount and checkPassword, so it shows nothing.
		if (resId != 0) {
			showToast(getString(resId));
		}
	}

	public void showToastResource(int resId) {
		showToast(resId);
	}

	public void showMessage(int resId) {
		showToast(resId);
	}

	public void showError(String text) {
		showToast(text);
	}

	public void showError(int resId) {
		showToast(resId);
	}

	/** Saved state first, then the intent; null when neither holds the key. */
	public String getArgString(Intent intent, Bundle savedInstanceState, String key) {
		// containsKey is used rather than a null check, so a null saved in the state still wins
		// over the intent.
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			return savedInstanceState.getString(key);
		}
		return intent != null ? intent.getStringExtra(key) : null;
	}

	public int getArgInt(Intent intent, Bundle savedInstanceState, String key, int def) {
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			return savedInstanceState.getInt(key, def);
		}
		return intent != null ? intent.getIntExtra(key, def) : def;
	}

	public long getArgLong(Intent intent, Bundle savedInstanceState, String key, long def) {
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			return savedInstanceState.getLong(key, def);
		}
		return intent != null ? intent.getLongExtra(key, def) : def;
	}
}
