package com.zz.sdk2.login;

import android.content.Context;
import android.text.TextUtils;

import com.zz.sdk2.order.UserDatabase;
import com.zz.sdk2.order.UserSession;
import com.zz.sdk2.result.ApiResult;
import com.zz.sdk2.result.FeedbackResult;
import com.zz.sdk2.result.ResultModifyPassword;
import com.zz.sdk2.result.ResultPassword;
import com.zz.sdk2.result.ResultRegister;
import com.zz.sdk2.result.ResultResetPassword;

import org.json.JSONException;

import java.util.Collections;
import java.util.List;

/**
 * Account facade over SdkApiClient (the server) and UserDatabase (the saved sessions). The current
 * session is the one of the last successful login, which LoginStore hands in through saveSession.
 */
public class AccountManager {
	/** UserSession.autoLogin values of third-party sessions; they match LoginActivity.LoginMode's ordinals. */
	public static final int FACEBOOK_LOGIN_TYPE = 1;
	public static final int VK_LOGIN_TYPE = 2;

	private static AccountManager instance;

	private final Context context;
	private UserSession currentSession;
	/** The area code of the last phone that findAccount sent a reset code to; resetPassword reuses it. */
	private String findAreaCode;
	private String findTel;

	private AccountManager(Context context) {
		// The application context, so the singleton does not keep alive the activity that created
		// it.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static synchronized AccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccountManager(context);
		}
		return instance;
	}

	public static SdkApiClient getLoginClient(Context context) {
		return SdkApiClient.getInstance(context);
	}

	/** The saved sessions, newest first; sessions that isValidSession rejects are left out. */
	@SuppressWarnings("unchecked")
	public static List<UserSession> loadSessions(Context context) {
		return UserDatabase.getInstance(context).listSessions();
	}

	public static List<UserSession> getAccounts(Context context) {
		return loadSessions(context);
	}

	public static List getSessions(Context context) {
		return loadSessions(context);
	}

	/** A session is kept only under a login name: the database is keyed on it. */
	public static boolean isValidSession(UserSession session) {
		return session != null && !TextUtils.isEmpty(session.loginName);
	}

	/** bubble raises the message from the debug level to the error level of the SDK log. */
	public static void logMessage(boolean bubble, String message) {
		if (bubble) {
			Logger.error(message);
		} else {
			Logger.debug(message);
		}
	}

	/** The session of the last login; after a restart, the newest saved session. */
	public synchronized UserSession getCurrentSession() {
		if (currentSession == null) {
			refresh();
		}
		return currentSession;
	}

	public UserSession getUser() {
		return getCurrentSession();
	}

	/**
	 * Re-reads the sessions from the database: the current session takes its saved row (for
	 * example a password reset elsewhere), or the newest row when there is no current session.
	 */
	public synchronized void refresh() {
		List<UserSession> sessions = loadSessions(context);
		// With no current session, take the newest saved one, or stay null when the database is
		// empty.
		if (currentSession == null) {
			currentSession = sessions.isEmpty() ? null : sessions.get(0);
			return;
		}
		// A current session with no saved row under its login name stays as it is.
		for (UserSession s : sessions) {
			// loginName is never null here: only sessions passing isValidSession become current.
			if (currentSession.loginName.equals(s.loginName)) {
				currentSession = s;
				return;
			}
		}
	}

	/** Saves the session of a successful login and makes it the current one. */
	public synchronized boolean saveSession(UserSession session) {
		// The database call runs either way; only a valid session becomes current.
		if (isValidSession(session)) {
			currentSession = session;
		}
		return UserDatabase.getInstance(context).saveSession(session);
	}

	public ResultPassword quickLogin() {
		return getLoginClient(context).quickLogin();
	}

	/** thirdCode is the provider's user id; a Facebook login also sends its token and name. */
	public ResultPassword thirdLogin(String thirdCode, int loginType) {
		// Token and name stay null for every type but Facebook, VK included.
		String token = null;
		String name = null;
		if (loginType == FACEBOOK_LOGIN_TYPE) {
			FacebookLogin fb = FacebookLogin.getInstance(context);
			token = fb.getAccessTokenString();
			name = fb.getDisplayName();
		}
		// Every login type goes through this one call; only loginType decides whether token and
		// name are filled.
		return getLoginClient(context).quickLoginFacebook(thirdCode, token, name);
	}

	/** On success the saved session of account keeps the new password. */
	public ResultModifyPassword modifyPassword(String account, String oldPassword, String password) {
		ResultModifyPassword r = getLoginClient(context).modifyPassword(account, oldPassword, password);
		// A failed or missing result leaves the saved password untouched.
		if (r != null && r.isSuccess()) {
			updateSavedPassword(account, password);
		}
		return r;
	}

	/** Writes a new password into the saved session of account, keeping its login time and count. */
	private void updateSavedPassword(String account, String password) {
		UserDatabase db = UserDatabase.getInstance(context);
		// A null account, or one with no saved row, changes nothing.
		UserSession saved = account == null ? null : db.findByLoginName(account);
		if (saved != null) {
			saved.password = password;
			// Saved back as a one-row list; the other fields are written as they were read.
			db.saveSessions(Collections.singletonList(saved));
		}
	}

	/**
	 * Account recovery. With a phone (tel) the reset code is sent by SMS; else with an email the
	 * reset link is mailed; else it asks whether the link mailed to account has been opened.
	 */
	public ResultRegister findAccount(String account, String email, String areaCode, String tel) {
		SdkApiClient client = getLoginClient(context);
		if (!TextUtils.isEmpty(tel)) {
			// Kept so that resetPassword can send this area code back for the same phone.
			findAreaCode = areaCode;
			findTel = tel;
			return client.getFindPwdVerifyCode(areaCode, tel);
		}
		FeedbackResult r = TextUtils.isEmpty(email) ? client.checkEmailLink(account) : client.sendPwdModifyEmail(email);
		return (ResultRegister) r;
	}

	/** The feedback goes out under the current session's login name. */
	public ApiResult sendFeedback(String tel, String email) {
		UserSession session = getCurrentSession();
		// With no session, the feedback goes out with a null login name.
		return getLoginClient(context).sendFeedback(session == null ? null : session.loginName, tel, email);
	}

	/**
	 * Sets a new password with the code sent to tel; the area code is the one findAccount used for
	 * that phone. On success the saved session of the account the server names keeps the password.
	 */
	public ResultResetPassword resetPassword(String tel, String password, String vCode) {
		// After findAccount with area code "66" and tel "812345678", resetPassword for "812345678"
		// sends "66"; any other tel sends null.
		String areaCode = TextUtils.equals(tel, findTel) ? findAreaCode : null;
		ResultRegister r = getLoginClient(context).resetPassword(areaCode, tel, password, vCode);
		// Never null: with no server answer, this stays a fresh, unfilled result.
		ResultResetPassword result = new ResultResetPassword();
		try {
			if (r != null) {
				// A JSONException here leaves the result partly filled and skips the password
				// update.
				result.fromJson(r.toJson());
				if (r.isSuccess()) {
					updateSavedPassword(r.account, password);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
