// Stand-in for Facebook's SDK set-up: reads the app id from the manifest's meta-data, starts nothing.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.Executor;

public class FacebookSdk {
	public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

	private static String applicationId;

	/** Nothing runs in the background here, so the executor is not kept. */
	public static void setExecutor(Executor executor) {
	}

	public static synchronized void sdkInitialize(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object id = info.metaData.get(APPLICATION_ID_PROPERTY);
				applicationId = id == null ? null : String.valueOf(id);
			}
		} catch (PackageManager.NameNotFoundException e) {
			applicationId = null;
		}
	}

	public static synchronized String getApplicationId() {
		return applicationId;
	}
}
