/*
 * Writes the library's messages to the Android info log, tagged VectorAds.
 */
package com.vector.ads;

import android.util.Log;

/**
 * The library's log.
 */
public class ADlogout {

    public static void info(String message) {
        Log.i("VectorAds", message);
    }
}
