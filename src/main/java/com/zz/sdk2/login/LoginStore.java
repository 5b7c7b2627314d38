package com.zz.sdk2.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zz.sdk2.SDKManager;
import com.zz.sdk2.order.UserDatabase;
import com.zz.sdk2.order.UserSession;
import com.zz.sdk2.result.ResultLogin;
import com.zz.sdk2.result.ResultPassword;
import com.zz.sdk2.result.ResultUser;

/**
 * Records each successful login: the session goes to UserDatabase through AccountManager (it
 * becomes the current session) and the account, token and login code to AccountSaver. Also keeps
 * the listener that bind-state changes are reported to.
 */
public class LoginStore {
	private static SDKManager.IBaseListener bindStateListener;

	/**
	 * The login name is the result's account, else its username. The password is the one the
	 * result carries, else the one AccountSaver or the saved session holds for that name. A login
	 * whose password stays unknown (a phone login) advances AccountSaver's login time, so the
	 * phone screen opens next; otherwise the saved session's newer time opens the account screen.
	 */
	public static void save(ResultLogin data) {
		// AccountSaver.context is read first; while it is null nothing is saved at all.
		Context context = AccountSaver.context;
		if (data == null || context == null) {
			return;
		}
		UserSession session = new UserSession();
		session.loginName = data.username;
		if (data instanceof ResultUser) {
			ResultUser user = (ResultUser) data;
			if (!TextUtils.isEmpty(user.account)) {
				session.loginName = user.account;
			}
			// sdkUserId wins when positive, else recordId, with a negative recordId giving 0; e.g.
			// sdkUserId 0 and recordId -5 give userId 0.
			session.userId = (int) (user.sdkUserId > 0 ? user.sdkUserId : Math.max(user.recordId, 0));
		}
		// This check comes before any password lookup, so a rejected session touches neither
		// AccountSaver nor the database.
		if (!AccountManager.isValidSession(session)) {
			return;
		}
		if (data instanceof ResultPassword) {
			session.password = ((ResultPassword) data).password;
		}
		if (TextUtils.isEmpty(session.password)) {
			session.password = AccountSaver.getPassword(session.loginName);
		}
		UserSession saved = UserDatabase.getInstance(context).findByLoginName(session.loginName);
		if (TextUtils.isEmpty(session.password) && saved != null) {
			session.password = saved.password;
		}
		// 0 means neither id was positive; the saved session's id is used then.
		if (session.userId == 0 && saved != null) {
			session.userId = saved.userId;
		}
		AccountSaver.record(session.loginName, session.password, data.accessToken, data.code,
				TextUtils.isEmpty(session.password) ? System.currentTimeMillis() : 0L);
		AccountManager.getInstance(context).saveSession(session);
	}

	public static void setBindStateListener(SDKManager.IBaseListener listener) {
		bindStateListener = listener;
	}

	/** Reports a bind or unbind outcome to the listener the game set, if any. */
	public static void notifyBindState(Intent data) {
		// The listener is read once into a local, so the one checked for null is the one called.
		SDKManager.IBaseListener l = bindStateListener;
		if (l != null) {
			l.onResult(data);
		}
	}
}
