package com.zz.sdk2.login;

import android.content.Context;

import java.util.UUID;

/**
 * The SDK's own device id: a random UUID made once and kept in the app's preferences.
 */
public class DeviceIdProvider {
	private static final String KEY = "com_zzsdk2_device_uuid";
	private static DeviceIdProvider instance;
	private final Context context;

	private DeviceIdProvider(Context context) {
		Context app = context.getApplicationContext();
		// When the context gives no application context, the given context is kept.
		this.context = app != null ? app : context;
	}

	public static synchronized DeviceIdProvider getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceIdProvider(context);
		}
		return instance;
	}

	public synchronized String getId() {
		String id = PrefsUtil.getString(context, KEY, null);
		// The first call makes and stores the id; later calls and later runs read the same value
		// until the app's preferences are cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			PrefsUtil.putString(context, KEY, id);
		}
		return id;
	}
}
