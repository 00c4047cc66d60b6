/*
 * Reads user settings from the default shared preferences, using keys that come from string
 * resources, and falls back to a fixed default when a setting was never stored.
 */
package com.lanbevio.victor97.transcopy.preferenceutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanbevio.victor97.transcopy.MyApplication;
import com.lanbevio.victor97.transcopy.R;

public class MyPreferenceManager {
    public static boolean isAutoTranslate() {
        Context context = MyApplication.getAppContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Unset means auto-translate is off.
        return sharedPref.getBoolean(context.getString(R.string.setting_autotrans), false);
    }

    public static boolean isShowOrigin() {
        Context context = MyApplication.getAppContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(context.getString(R.string.setting_showorigin), false);
    }

    public static int showTime() {
        Context context = MyApplication.getAppContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The setting is stored as a string, with "3" as its default.
        String time = sharedPref.getString(context.getString(R.string.setting_showtime), "3");
        // For example, a stored "5" gives 5. A value that is not an integer throws
        // NumberFormatException.
        return Integer.parseInt(time);
    }

    public static boolean onlyEnglish(){
        Context context = MyApplication.getAppContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(context.getString(R.string.setting_onlyenglish), false);
    }
}
