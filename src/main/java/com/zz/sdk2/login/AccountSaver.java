package com.zz.sdk2.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The account the server last issued a token to, kept in the app's preferences: account and
 * password (stored encoded, like UserDatabase), token, session id (the login code) and the time
 * of the last login that left no password-bearing session for the account screen (a phone
 * login), which LoginActivity compares with the saved sessions' time. init must run first.
 */
public class AccountSaver {
	private static final String PREFS = "zz_sdk_account";

	/**
	 * The application context, set by init or by the first save that passes a context; record
	 * persists nothing until one is set.
	 */
	static Context context;
	private static String account;
	private static String password;
	private static String token;
	private static String sessionId;
	/** -1 until a phone login is recorded, as LoginActivity reads "no time". */
	private static long loginTime = -1;

	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
		SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Account and password go through PrefsUtil's encoding; token and session id are stored as
		// they are.
		account = PrefsUtil.decode(p.getString("account", null));
		password = PrefsUtil.decode(p.getString("password", null));
		token = p.getString("token", null);
		sessionId = p.getString("session_id", null);
		// -1 when no time was ever stored.
		loginTime = p.getLong("login_time", -1L);
	}

	public static String getAccount() {
		return account;
	}

	public static long getLoginTime() {
		return loginTime;
	}

	public static String getToken() {
		return token;
	}

	public static String getSessionId() {
		return sessionId;
	}

	/** The password saved for name, or null when the record is for another account. */
	static synchronized String getPassword(String name) {
		return TextUtils.equals(name, account) ? password : null;
	}

	/** Keeps the credentials of an account; a different account drops the old token and session id. */
	public static synchronized void save(Context ctx, String account, String password) {
		// TextUtils.equals treats two nulls as equal, so saving null over null keeps the token.
		if (!TextUtils.equals(account, AccountSaver.account)) {
			token = null;
			sessionId = null;
		}
		AccountSaver.account = account;
		AccountSaver.password = password;
		write(ctx);
	}

	/** Records a login; loginTime 0 leaves the stored time as it is. */
	static synchronized void record(String account, String password, String token, String sessionId, long loginTime) {
		AccountSaver.account = account;
		AccountSaver.password = password;
		AccountSaver.token = token;
		AccountSaver.sessionId = sessionId;
		// 0 means the caller has no login time; the stored time, or -1, stays.
		if (loginTime != 0) {
			AccountSaver.loginTime = loginTime;
		}
		write(context);
	}

	private static void write(Context ctx) {
		// Lets save supply a context when init never ran.
		if (context == null && ctx != null) {
			context = ctx.getApplicationContext();
		}
		if (context == null) {
			return;
		}
		// apply writes in the background; the in-memory fields are already current for readers.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("account", PrefsUtil.encode(account))
				.putString("password", PrefsUtil.encode(password))
				.putString("token", token)
				.putString("session_id", sessionId)
				.putLong("login_time", loginTime)
				.apply();
	}
}
