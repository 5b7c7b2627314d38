/*
 * Logs an uncaught exception with its thread at SEVERE level when Logger.logger is set, then
 * passes it to the handler given at construction.
 */
package com.zz.sdk2.login;

import java.util.logging.Level;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
	final Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Starts as the wrapped handler; when it is null, the exception goes no further than the log.
	 */
	Thread.UncaughtExceptionHandler nextHandler;

	CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
		nextHandler = this.defaultHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (null != Logger.logger) {
			Logger.logger.log(Level.SEVERE, String.valueOf(thread), ex);
		}

		if (null != nextHandler) {
			// hand over to the previous handler
			nextHandler.uncaughtException(thread, ex);
		}
	}
}
