/*
 * Holds an in-memory flag for reloading the feed list and a stored notification setting that is on
 * by default. It also subscribes and unsubscribes the device on the "Feeds" push channel in the
 * background, and changes the setting only when that call succeeds.
 */
package com.talritro.util;

import com.bravemex.android.core.logger.Logger;
import com.bravemex.android.core.utils.PreferencesUtils;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SaveCallback;

public class AppSettingUtil {

	private final static String KEY_NOTIFICATION = "isNotification";

	/**
	 * This is static and not persisted, so it is false again after the process restarts.
	 */
	private static boolean isReloadFeedList = false;

	public static boolean isReloadFeedList() {
		return isReloadFeedList;
	}

	public static void setReloadFeedList(boolean isReloadFeedList) {
		AppSettingUtil.isReloadFeedList = isReloadFeedList;
	}

	public static boolean isNotification() {
		return PreferencesUtils.getInstance().getBoolean(KEY_NOTIFICATION, true);
	}

	public static void setNotification(boolean isNotification) {
		PreferencesUtils.getInstance().putBoolean(KEY_NOTIFICATION, isNotification);
	}

	public static void unsubscribePush(final SaveCallback callback) {
		ParsePush.unsubscribeInBackground("Feeds", new SaveCallback() {

			@Override
			public void done(ParseException e) {
				// On failure the stored setting is left as it was. In either case the caller's
				// callback runs afterwards and gets the same exception or null.
				if (e != null) {
					Logger.e("com.parse.push", "failed to unsubscribe for push", e);
				} else {
					setNotification(false);
				}
				if (callback != null) {
					callback.done(e);
				}
			}

		});
	}

	public static void subscribePush(final SaveCallback callback) {
		ParsePush.subscribeInBackground("Feeds", new SaveCallback() {

			@Override
			public void done(ParseException e) {
				// As with unsubscribing, the setting turns on only when the subscription succeeds.
				if (e != null) {
					Logger.e("com.parse.push", "failed to subscribe for push", e);
				} else {
					setNotification(true);
				}
				if (callback != null) {
					callback.done(e);
				}
			}

		});
	}

}
