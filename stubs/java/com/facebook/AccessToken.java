// Stand-in for Facebook's access token: holds the token of the current sign-in.
package com.facebook;

import java.util.Collection;
import java.util.Date;

public class AccessToken {
	private static AccessToken current;

	private final String token;
	private final String userId;

	/**
	 * Keeps only the token and user id, and checks neither; Facebook's constructor rejects empty
	 * ones.
	 */
	public AccessToken(String token, String applicationId, String userId, Collection<String> permissions,
			Collection<String> declinedPermissions, AccessTokenSource source, Date expirationTime,
			Date lastRefreshTime, Date dataAccessExpirationTime) {
		this.token = token;
		this.userId = userId;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
