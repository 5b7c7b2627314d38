/*
 * Wraps Facebook login in one process-wide instance. start stores the activity and callback,
 * creates a Handler on the calling thread and initializes the SDK once, only when an app id is
 * configured. bindLoginButton wires a LoginButton to the shared CallbackManager, whose results
 * arrive through onActivityResult. FacebookLoginCallback then stores the token and user id and
 * calls notifySuccess through the handler.
 */
package com.zz.sdk2.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.zz.sdk2.BaseActivity;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class FacebookLogin {
	/**
	 * Created on the first getInstance call and kept for the process; the context argument is not
	 * stored.
	 */
	static FacebookLogin instance = null;
	private CallbackManager callbackManager;
	LoginCallback callback;

	private Activity activity;
	/**
	 * Guards initSdk so the SDK setup and CallbackManager creation run once; it stays false when
	 * no app id exists.
	 */
	private boolean initialized = false;
	AccessToken accessToken;
	String userId;
	Handler handler;

	private FacebookLogin(Context context) {
	}

	public static synchronized FacebookLogin getInstance(Context context) {
		if (instance == null) {
			instance = new FacebookLogin(context);
		}
		return instance;
	}

	private void initSdk(Context context, Bundle savedInstance) {
		if (!initialized) {

			String appId = PrefsUtil.getFacebookAppId();
			if (!isSdkAvailable() || appId == null) {
				return;
			}

			FacebookSdk.setExecutor(BaseActivity.executor);
			FacebookSdk.sdkInitialize(context.getApplicationContext());

			Logger.log("appId :" + FacebookSdk.getApplicationId());
			callbackManager = CallbackManager.Factory.create();
			// Clears any session left from earlier runs, so each login starts from a logged-out
			// state.
			LoginManager.getInstance().logOut();

			this.initialized = true;
		}
	}

	private void setupLogin() {
	}

	public static boolean isSdkAvailable() {
		return PrefsUtil.getFacebookAppId() != null;
	}

	/**
	 * Fires onLoginSuccess only while the activity is alive and both userId and callback are set;
	 * detachActivity makes pending calls do nothing.
	 */
	final void notifySuccess() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (userId != null && callback != null) {
			callback.onLoginSuccess();
		}

	}

	public void bindLoginButton(int resId) {
		bindLoginButton(null, resId);
	}

	public interface LoginCallback {
		void onLoginSuccess();

		void onLoginFailed();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStop() {
	}

	/**
	 * Exceptions from the forward are printed and dropped, including the case where initSdk never
	 * created the callback manager.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before bindLoginButton or onActivityResult, because it supplies the activity, the
	 * handler used after success and the callback manager. Init failures are printed and
	 * swallowed.
	 */
	public void start(Activity activity, Bundle savedInstanceState, LoginCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.handler = new Handler();
		try {
			initSdk(activity, savedInstanceState);
			setupLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void bindLoginButton(Dialog dialog, int resId) {
		bindLoginButton(dialog, resId, null);
	}

	/**
	 * agreed gates clicks. A null value or a true value makes the button do nothing. Any view under
	 * resId that is not a LoginButton is left as it is.
	 */
	public void bindLoginButton(Dialog dialog, int resId, AtomicBoolean agreed) {
		// Logs out first, so a button bound here always starts with no current token.
		logout();
		if (isSdkAvailable()) {
			View child;
			if (dialog == null) {
				child = activity.findViewById(resId);
			} else {
				child = dialog.findViewById(resId);
			}
			if (child instanceof LoginButton) {
				LoginButton loginButton = (LoginButton) child;

				loginButton.setOnClickListener(new LoginButtonClickListener(this, agreed));
				loginButton.registerCallback(callbackManager, new FacebookLoginCallback(this));
				// Uses the configured read permissions when present and non-empty, and otherwise
				// only user_status.
				if (PrefsUtil.readPermissions != null && !PrefsUtil.readPermissions.isEmpty()) {
					loginButton.setReadPermissions(PrefsUtil.readPermissions);
				} else {
					loginButton.setReadPermissions(Collections.singletonList("user_status"));
				}
			}
		}
	}

	public boolean isLoggedIn() {
		return false;
	}

	public void logout() {
		AccessToken.setCurrentAccessToken(null);
		if (callback != null) {

		}
	}

	public String getUserId() {
		try {
			if (userId != null) {
				return userId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAccessTokenString() {
		return accessToken != null ? accessToken.getToken() : null;
	}

	public String getDisplayName() {
		Profile profile = Profile.getCurrentProfile();
		return profile != null ? profile.getName() : null;
	}

	public void detachActivity() {
		activity = null;
	}
}
