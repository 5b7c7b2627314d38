package com.games.HZ.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

/**
 * Static bridge to the Facebook SDK for the game activity: started in onCreate, handed the
 * activity results, dropped in onDestroy.
 */
public class FBSDKConnector {
	private static CallbackManager callbackManager = null;

	public static void OnCreate(Activity activity, Context context) {
		FacebookSdk.sdkInitialize(context);
		callbackManager = CallbackManager.Factory.create();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before OnCreate or after onDestroy are dropped by this null check.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onDestroy() {
		// Only the manager is dropped; the SDK initialized in OnCreate is left as it is.
		callbackManager = null;
	}
}
