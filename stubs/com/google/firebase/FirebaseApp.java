// Stand-in for Firebase (not served here): its server is the JSON file named by the system property firebase.remoteconfig.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
