/*
 * Static logging front end over Android's Log that drops messages below one shared, mutable
 * threshold. Every method asks canLog, which compares its own severity with the threshold held in
 * the static level field. setLevel changes that threshold and copies it into ORMLite's logger
 * system property, so both kinds of output follow the same setting.
 */
package com.bravemex.android.core.logger;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Logger {

	private static LogLevel level = LogLevel.DEBUG;

	public static void e(String tag, String msg) {
		if (canLog(LogLevel.ERROR)) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable throwable) {
		if (canLog(LogLevel.ERROR)) {
			Log.e(tag, msg, throwable);
		}
	}

	/**
	 * The toast is shown even when ERROR output is filtered out, and the log line gets msg, not
	 * toastMsg.
	 */
	public static void e(Context context, String tag, String msg, String toastMsg, int duration) {
		if (canLog(LogLevel.ERROR)) {
			Log.e(tag, msg);
		}
		Toast.makeText(context, toastMsg, duration).show();
	}

	public static void d(String tag, String msg) {
		if (canLog(LogLevel.DEBUG)) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (canLog(LogLevel.INFO)) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (canLog(LogLevel.WARN)) {
			Log.w(tag, msg);
		}
	}

	public static void setLevel(LogLevel level) {
		Logger.level = level;
		// The enum name, such as "WARN", is what the ORMLite logger level property receives.
		System.setProperty("com.j256.ormlite.logger.level", level.name());
	}

	/**
	 * Compares declaration order: with the threshold at WARN, DEBUG gives a negative result and is
	 * dropped, while ERROR gives a positive one and passes.
	 */
	private static boolean canLog(LogLevel level) {
		return level.compareTo(Logger.level) >= 0;
	}

}
