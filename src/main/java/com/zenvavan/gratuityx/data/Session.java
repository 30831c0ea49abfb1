package com.zenvavan.gratuityx.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values shared between the screens and the recognition processor. They are kept in the app's
 * default preferences, so a value set through one instance is read through any other.
 */
public class Session {

    private final SharedPreferences prefs;

    public Session(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Returns "" for a key never set.
     */
    public String getValue(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Returns 0 for a key never set.
     */
    public int getValueINT(String key) {
        return prefs.getInt(key, 0);
    }
}
