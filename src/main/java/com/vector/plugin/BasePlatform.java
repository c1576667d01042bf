package com.vector.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks on the apps installed beside the game.
 */
public class BasePlatform {

    /**
     * True when the Facebook app is installed.
     */
    public static boolean isFacebookEnable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
