package com.zz.sdk2.login;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class TimeFormat {
	public static String format(long time) {
		// A new formatter each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
		// the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}
}
