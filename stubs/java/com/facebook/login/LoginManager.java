// Stand-in for Facebook's sign-in manager: signs in only the user a test has set, else the user cancels.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private static String signedInUserId;
	private static String signedInName;

	public static LoginManager getInstance() {
		return instance;
	}

	/** Test hook: the Facebook user who signs in at the next login; null makes every login a cancel. */
	public static synchronized void setSignedInUser(String userId, String name) {
		signedInUserId = userId;
		signedInName = name;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	/** Signs in with the given permissions and answers the callback as the Facebook screen would. */
	public void logIn(Collection<String> permissions, FacebookCallback<LoginResult> callback) {
		String userId;
		String name;
		synchronized (LoginManager.class) {
			userId = signedInUserId;
			name = signedInName;
		}
		if (callback == null) {
			return;
		}
		if (userId == null) {
			callback.onCancel();
			return;
		}
		Date now = new Date();
		AccessToken token = new AccessToken(UUID.randomUUID().toString(), FacebookSdk.getApplicationId(), userId,
				new ArrayList<String>(permissions), new ArrayList<String>(), AccessTokenSource.NONE,
				new Date(now.getTime() + 60L * 24 * 3600 * 1000), now, now);
		AccessToken.setCurrentAccessToken(token);
		Profile.setCurrentProfile(new Profile(name));
		callback.onSuccess(new LoginResult(token));
	}
}
