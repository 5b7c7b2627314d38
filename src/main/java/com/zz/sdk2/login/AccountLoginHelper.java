/*
 * Fills an account field with saved logins and runs an optional auto-login countdown. init creates
 * the handler and text watcher and has to run before bindFields, which attaches the watcher and
 * starts an AccountLoadThread. That thread loads sessions on its own thread and posts to the
 * handler only while isReady holds, which stops after reset or once the activity is finishing.
 * showAccounts, reached through the static deliverAccounts, fills the field's dropdown with the
 * non-Facebook, non-VK accounts. showAutoLoginDialog shares autoLoginListener with the timer and
 * the dialog listeners.
 */
package com.zz.sdk2.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.zz.sdk2.BaseActivity;
import com.zz.sdk2.R;
import com.zz.sdk2.order.UserSession;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginHelper {
	BaseActivity activity;
	Handler handler;
	private EditText accountField;
	EditText passwordField;
	private TextWatcher textWatcher;
	/**
	 * Set by init and cleared by reset; LoginWaitTimer checks it before running the auto-login
	 * listener.
	 */
	boolean initialized = false;
	/**
	 * Decides which views showAccounts toggles: the dialog's select button when set, and the
	 * activity's wait indicator and select button otherwise. reset leaves it in place.
	 */
	private Dialog dialog;

	public AccountLoginHelper() {
	}

	public AccountLoginHelper(Dialog dlg) {
		this.dialog = dlg;
	}

	private void loadAccounts(Context context) {
		new AccountLoadThread(this, "l-a", context).start();
	}

	static void deliverAccounts(AccountLoginHelper helper, List<UserSession> sessions) {
		helper.showAccounts(sessions);
	}

	/**
	 * Does nothing unless the account field is an AutoCompleteTextView. For example, sessions
	 * holding one Facebook login and one other login named a give a one-item list, so the select
	 * button shows and an empty field gets a and its stored password.
	 */
	private void showAccounts(List<UserSession> sessions) {
		if (accountField instanceof AutoCompleteTextView) {
			List<AccountItem> list = AccountItem.fromList(sessions);
			AccountAdapter adapter = new AccountAdapter(this, activity.getBaseContext(), R.layout.com_zzsdk2_item_login, list);

			AutoCompleteTextView t = (AutoCompleteTextView) accountField;
			t.setAdapter(adapter);
			t.setOnItemClickListener(new AccountItemClickListener(this));
			if (null != dialog) {
				View view = dialog.findViewById(R.id.com_zzsdk2_dl_bt_account_select);
				view.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
			} else {
				View wait = activity.findViewById(R.id.com_zzsdk2_pb_wait_account);
				wait.setVisibility(View.GONE);
				View view = activity.findViewById(R.id.com_zzsdk2_bt_account_select);
				view.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
			}

			// When the field is empty, the first account fills it. The stored password goes into
			// the password field, through getPassword.
			if (list.size() > 0 && accountField.getText().length() == 0) {// 不为空时，取第一个账号为默认值
				AccountItem item = list.get(0);
				accountField.setText(item.toString());
				passwordField.setText(item.getPassword());
			}
		}
	}

	public static void logMessage(boolean bubble, String message) {
		AccountManager.logMessage(bubble, message);
	}

	/**
	 * AccountLoadThread checks this before each post, so results are dropped after reset or once
	 * the activity is finishing.
	 */
	final boolean isReady() {
		return initialized && handler != null && activity != null && !activity.isFinishing();
	}

	/**
	 * Nulled after it runs or when the dialog is cancelled, so it fires at most once per call to
	 * showAutoLoginDialog.
	 */
	AutoLoginListener autoLoginListener;

	public Dialog showAutoLoginDialog(AutoLoginListener listener) {
		autoLoginListener = listener;
		String message = activity.getString(R.string.com_zzsdk2_login_msg_wait_autologin);

		ProgressDialog dlg = new ProgressDialog(activity);
		dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlg.setIndeterminate(true);
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);

		// A 4000 ms countdown with 500 ms ticks; the show listener starts it, so nothing counts
		// before the dialog is on screen.
		LoginWaitTimer timer = new LoginWaitTimer(this, 4000L, 500L, dlg, message);
		dlg.setOnCancelListener(new WaitDialogCancelListener(this, timer));
		dlg.setOnShowListener(new WaitDialogShowListener(this, timer));
		dlg.show();
		return dlg;
	}

	public void reset() {
		activity = null;
		handler = null;
		textWatcher = null;

		accountField = null;
		passwordField = null;
		initialized = false;
		autoLoginListener = null;

	}

	/**
	 * invoke after init and bind text fields
	 */
	public void bindFields(EditText username, EditText pwd) {
		// Each call adds the watcher again and starts a new load thread.
		accountField = username;
		passwordField = pwd;
		accountField.addTextChangedListener(textWatcher);
		loadAccounts(activity.getBaseContext());
	}

	public void init(BaseActivity act, Bundle savedInstanceState) {
		activity = act;
		handler = new AccountHandler(this);
		textWatcher = new AccountTextWatcher(this);
		initialized = true;
	}

	public interface AutoLoginListener {
		/**
		 * call on ui-thread
		 */
		void onAutoLogin();
	}

	static final class AccountItem implements Comparable {

		private String displayName;
		private String password;

		AccountItem(UserSession session) {
			this(session.loginName, session.password);
		}

		AccountItem(String name, String password) {
			displayName = name;
			this.password = password;
		}

		/**
		 * Drops Facebook and VK sessions by their autoLogin type; the rest keep their order.
		 */
		static List<AccountItem> fromList(List<UserSession> inputs) {
			List<AccountItem> list = new ArrayList<AccountItem>(inputs.size());
			for (UserSession user : inputs) {

				// skip fb and vk
				if (user.autoLogin == AccountManager.FACEBOOK_LOGIN_TYPE) {
					Logger.log("skip fb:" + user);
					continue;
				}
				if (user.autoLogin == AccountManager.VK_LOGIN_TYPE) {
					Logger.log("skip vk:" + user);
					continue;
				}

				list.add(new AccountItem(user));
			}
			return list;
		}

		public int compareByName(AccountItem o) {
			// A null other item sorts before this one.
			if (o == null) {
				return 1;
			}
			return this.displayName.compareTo(o.displayName);
		}

		String getPassword() {
			return password;
		}

		@Override
		public int compareTo(Object o) {
			return this.compareByName((AccountItem) o);
		}

		@Override
		public String toString() {
			return displayName;
		}
	}
}
