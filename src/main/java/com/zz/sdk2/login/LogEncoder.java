package com.zz.sdk2.login;

/**
 * Formats one log message with its tag, e.g. "[OverSeaSdk] message".
 */
public class LogEncoder {
	public static String encode(String message, String tag) {
		// encode("started", "OverSeaSdk") gives "[OverSeaSdk] started".
		return "[" + tag + "] " + message;
	}
}
