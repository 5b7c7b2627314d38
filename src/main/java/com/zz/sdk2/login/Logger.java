package com.zz.sdk2.login;

import android.content.Context;

import java.io.File;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;

/**
 * The SDK's log. init adds a handler that writes through SdkLogFormatter to a file in the app's
 * files folder, and installs CrashHandler in front of the previous default uncaught handler.
 */
public class Logger {
	private static final String NAME = "com.zz.sdk2";

	/** Set by init; null until then. */
	public static java.util.logging.Logger logger;

	public static synchronized void init(Context context) {
		// Runs once per process; later calls keep the first handler, so no line is written twice.
		if (logger != null) {
			return;
		}
		java.util.logging.Logger l = java.util.logging.Logger.getLogger(NAME);
		Handler handler;
		try {
			File file = new File(context.getApplicationContext().getFilesDir(), "zzsdk.log");
			// One file of at most 512 × 1024 = 524288 bytes, appended to across runs.
			handler = new FileHandler(file.getPath(), 512 * 1024, 1, true);
		} catch (Exception e) {
			// With no writable file, messages go to the console instead.
			handler = new ConsoleHandler();
		}
		handler.setFormatter(new SdkLogFormatter());
		handler.setLevel(Level.ALL);
		l.addHandler(handler);
		l.setLevel(Level.ALL);
		logger = l;
		// The previous default handler is handed to CrashHandler, not dropped.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
	}

	private static void write(Level level, String msg) {
		// Looked up by name, so calls made before init reach a logger without the file handler.
		java.util.logging.Logger.getLogger(NAME).log(level, msg);
	}

	public static void log(String msg) {
		write(Level.INFO, msg);
	}

	public static void info(String msg) {
		write(Level.INFO, msg);
	}

	public static void debug(Object msg) {
		// Takes any object; null is logged as "null".
		write(Level.FINE, String.valueOf(msg));
	}

	public static void error(String msg) {
		write(Level.SEVERE, msg);
	}
}
