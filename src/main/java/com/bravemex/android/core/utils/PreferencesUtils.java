/*
 * Holds one process-wide instance that reads and writes a named SharedPreferences file. init must
 * be called with a name and context before any read or write, since every accessor opens the file
 * through them; changePreferenceName switches later calls to another file. Missing keys read as
 * false, null or -1 unless a default is passed, and each write commits on its own.
 */
package com.bravemex.android.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    /**
     * Created lazily by getInstance and shared by all callers, so the name set by init or
     * changePreferenceName applies everywhere.
     */
    private static PreferencesUtils instance;
    private String preferencesName;
    private Context context;

    public static PreferencesUtils getInstance() {
        if (instance == null) {
            instance = new PreferencesUtils();
        }
        return instance;
    }

    public void init(final String preferencesName, final Context context) {
        this.preferencesName = preferencesName;
        this.context = context;
    }

    public void changePreferenceName(final String preferencesName) {
        this.preferencesName = preferencesName;
    }

    public SharedPreferences getSharedPreferences() {
        // Looked up on each call, so it follows the latest name; before init the context is null
        // and this throws NullPointerException.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(final String field) {
        return getSharedPreferences().getBoolean(field, false);
    }

    public boolean getBoolean(final String field, boolean def) {
        return getSharedPreferences().getBoolean(field, def);
    }

    public String getString(final String field) {
        return getSharedPreferences().getString(field, null);
    }

    public String getString(final String field, String def) {
        return getSharedPreferences().getString(field, def);
    }

    public long getLong(final String field) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent key.
        return getSharedPreferences().getLong(field, -1);
    }

    public int getInt(final String field) {
        return getSharedPreferences().getInt(field, -1);
    }

    public float getFloat(final String field) {
        return getSharedPreferences().getFloat(field, -1);
    }

    public void putBoolean(final String field, final boolean flag) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(field, flag);
        // commit writes to storage synchronously before returning.
        editor.commit();
    }

    public void putString(final String field, final String text) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(field, text);
        editor.commit();
    }

    public void putLong(final String field, final long value) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(field, value);
        editor.commit();
    }

    public void putInt(final String field, final int value) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(field, value);
        editor.commit();
    }

    public void putFloat(final String field, final float value) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putFloat(field, value);
        editor.commit();
    }

    public void remove(final String field) {
        final SharedPreferences preferences = getSharedPreferences();
        // The editor is opened only when the key exists, so removing an absent key writes nothing.
        if (preferences.contains(field)) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove(field);
            editor.commit();
        }
    }

}
