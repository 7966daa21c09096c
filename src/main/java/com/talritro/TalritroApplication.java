/*
 * Prepares the process-wide singletons in onCreate, preferences first and then Parse, so that
 * every screen can use both.
 */
package com.talritro;

import android.app.Application;

import com.bravemex.android.core.utils.PreferencesUtils;
import com.parse.Parse;

/**
 * Sets up the preferences and Parse before any screen runs. Parse takes its application id and
 * client key from the manifest's meta-data, its server from the talritro.parseUrl setting.
 */
public class TalritroApplication extends Application {

    /**
     * Read once when the class loads, so the system property must be set before then; otherwise
     * the placeholder host is used.
     */
    public static final String PARSE_URL = System.getProperty("talritro.parseUrl", "https://parse-host.example/parse/");

    @Override
    public void onCreate() {
        super.onCreate();
        PreferencesUtils.getInstance().init("talritro", this);
        Parse.initialize(new Parse.Configuration.Builder(this).server(PARSE_URL).build());
    }
}
