package com.zz.sdk2.login;

import com.zz.sdk2.SDKManager;

/**
 * Holds the game's Google Play pay configuration.
 */
public class GooglePlayPayHelper {
	/**
	 * Null until setConfig runs; each later call replaces the value.
	 */
	static SDKManager.IPayConfGooglePlay config;

	public static void setConfig(SDKManager.IPayConfGooglePlay conf) {
		config = conf;
	}
}
