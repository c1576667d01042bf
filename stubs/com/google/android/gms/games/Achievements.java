// Stand-in for Google Play Games sign-in (not served here): connecting succeeds when the device has a "com.google" account.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

/** The unlocked achievements, kept for the process as the service keeps them for the player. */
public class Achievements {
    public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    private final ArrayList<String> unlocked = new ArrayList<>();

    Achievements() {
    }

    public void unlock(GoogleApiClient client, String id) {
        if (!unlocked.contains(id)) {
            unlocked.add(id);
        }
    }

    /** The achievements screen, naming the unlocked ones. */
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_VIEW).putStringArrayListExtra("unlocked", new ArrayList<>(unlocked));
    }
}
