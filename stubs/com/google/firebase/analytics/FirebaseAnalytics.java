// Stand-in for Firebase (not served here): its server is the JSON file named by the system property firebase.remoteconfig.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
