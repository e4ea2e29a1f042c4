/*
 * Reads and writes string settings in a SharedPreferences store, keyed either by a raw string or
 * by a Setting's key().
 */
package com.motorola.ccc.ota.common.settings;

import android.content.SharedPreferences;

import java.util.HashMap;

public class Settings {
    private final SharedPreferences prefs;

    public Settings(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getConfig(String setting) {
        // Returns null when the key has never been stored.
        return prefs.getString(setting, null);
    }

    public String getConfig(Setting setting) {
        return getConfig(setting.key());
    }

    public void setConfig(String setting, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        // commit() writes synchronously and its boolean result is ignored; per the Android API, a
        // null value removes the key.
        editor.putString(setting, value).commit();
    }

    public void setConfig(Setting setting, String value) {
        setConfig(setting.key(), value);
    }

    public void removeConfig(String setting) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(setting).commit();
    }

    public void removeConfig(Setting setting) {
        removeConfig(setting.key());
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void setupDefaults() {
    }

    public static void saveSettings(SharedPreferences settings, HashMap<String, String> values) {
        Settings confSettings = new Settings(settings);
        // Each key is written with its own commit, so a map of n entries costs n disk writes.
        String[] keys = values.keySet().toArray(new String[0]);
        for (String key : keys) {
            confSettings.setConfig(key, values.get(key));
        }
    }
}
