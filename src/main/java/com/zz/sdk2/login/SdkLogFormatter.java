/*
 * Formats each log record as the time, a dash, the level, a colon and the message passed through
 * LogEncoder.encode with a fixed key, ending in a newline.
 */
package com.zz.sdk2.login;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

final class SdkLogFormatter extends Formatter {
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public String format(LogRecord logRecord) {
		String msg = LogEncoder.encode(logRecord.getMessage(), "OverSeaSdk");
		return dateFormat.format(new Date(logRecord.getMillis())) + "-" + logRecord.getLevel() + ":" + msg + "\n";
	}
}
