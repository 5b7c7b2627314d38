// Stand-in for the AppsFlyer attribution tracker: sends nothing, records what it is given for tests.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
	/** One tracked event: its name and a copy of its values (null when none were given). */
	public static class Event {
		public final String name;
		public final Map<String, Object> values;

		Event(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values == null ? null : new HashMap<String, Object>(values);
		}
	}

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public String imei;
	public String androidId;
	public String devKey;
	public final List<Event> events = new ArrayList<Event>();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public synchronized void setImeiData(String imei) {
		this.imei = imei;
	}

	public synchronized void setAndroidIdData(String androidId) {
		this.androidId = androidId;
	}

	public synchronized void startTracking(Application application, String devKey) {
		this.devKey = devKey;
	}

	public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		events.add(new Event(eventName, eventValues));
	}
}
