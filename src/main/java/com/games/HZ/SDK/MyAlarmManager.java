package com.games.HZ.SDK;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

/**
 * Holds the game activity, its context and the system AlarmManager for the game's timed
 * reminders; Init runs from the game activity's onCreate.
 */
public class MyAlarmManager {
	private static Activity s_activity = null;
	private static Context s_context = null;
	private static AlarmManager s_alarmManager = null;

	public static void Init(Activity activity, Context context) {
		s_activity = activity;
		s_context = context;
		// The fields stay null until Init runs. The service is looked up once here and then
		// reused.
		s_alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
