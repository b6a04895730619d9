/*
 * Gives static access to one private preferences file of string values. init must run first, as
 * SkyeApp does at start, or every call fails on the unset store.
 */
package com.welralio.skye.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    private static SharedPreferences m_prefs;

    public static void init(Context context) {
        m_prefs = context.getSharedPreferences("Skye", Context.MODE_PRIVATE);
    }

    public static String getPrefValue(String key, String defaultValue) {
        return m_prefs.getString(key, defaultValue);
    }

    public static void setPrefValue(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        m_prefs.edit().putString(key, value).apply();
    }
}
