/*
 * Copies six resource values, five strings and one string array, into SDKManager's static setters
 * in a single pass; nothing is checked, cached or kept here.
 */
package com.games.HZ.SDK;

import android.content.res.Resources;

import com.zz.sdk2.R;
import com.zz.sdk2.SDKManager;

/**
 * The game's SDK settings (res/values/sdk_settings.xml), applied to SDKManager; SDKConnector.Init
 * sets currentContext first.
 */
public class SDKConfig {
	public static void init() {
		Resources res = SDKConnector.currentContext.getResources();
		SDKManager.setAppKey(res.getString(R.string.game_sdk_app_key));
		SDKManager.setProductId(res.getString(R.string.game_sdk_product_id));
		SDKManager.setProjectId(res.getString(R.string.game_sdk_project_id));
		SDKManager.setServerId(res.getString(R.string.game_sdk_server_id));
		SDKManager.setFacebookAppId(res.getString(R.string.game_sdk_facebook_app_id));
		// The server list is the only array among the settings, read as a whole string array
		// resource.
		SDKManager.setServer(res.getStringArray(R.array.game_sdk_servers));
	}
}
