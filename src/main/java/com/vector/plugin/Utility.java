package com.vector.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Values kept in the app's preferences, and the app's version.
 */
public class Utility {

    private static final String PREFS = "vector_plat";

    public static String readPlatConfig(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void writePlatConfig(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * The app's versionCode as a string, "" when the package is unknown.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
