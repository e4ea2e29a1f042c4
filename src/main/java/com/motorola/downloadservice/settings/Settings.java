/*
 * Wraps a SharedPreferences instance for string-valued configuration. Each Setting overload uses
 * setting.key() and delegates to its String-key counterpart.
 */
package com.motorola.downloadservice.settings;

import android.content.SharedPreferences;
import com.motorola.ccc.ota.common.settings.Setting;
import android.content.SharedPreferences.Editor;

public class Settings {
    
    private final SharedPreferences prefs;
    
    public Settings(SharedPreferences prefs) {
        this.prefs = prefs;
    }
    
    public String getConfig(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }
    
    public String getConfig(Setting setting) {
        return getConfig(setting.key());
    }
    
    public void setConfig(String key, String value) {
        Editor editor = prefs.edit();
        // commit writes synchronously on the calling thread; its success flag is ignored.
        editor.putString(key, value).commit();
    }
    
    public void setConfig(Setting setting, String value) {
        setConfig(setting.key(), value);
    }

    public void removeConfig(String key) {
        Editor editor = prefs.edit();
        // Removing an absent key is harmless.
        editor.remove(key).commit();
    }
    
    public void removeConfig(Setting setting) {
        removeConfig(setting.key());
    }

    /**
     * Returns the wrapped instance itself, so writes made through it are visible here.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }
    
}
