// Stand-in for Firebase (not served here): its server is the JSON file named by the system property firebase.remoteconfig.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** One instance a process (an application). */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Application application;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication()) {
            instance = new FirebaseRemoteConfig(ActivityThread.currentApplication());
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** Succeeds with the server file's string values; fails without the property or the file. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Here the cache expiration is ignored and the file is read at once on the calling thread,
        // while the real fetch honours the expiration, can be throttled, and finishes its task
        // later.
        try {
            JSONObject server = new JSONObject(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("firebase.remoteconfig"))), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = server.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, server.getString(key));
            }
            fetched = values;
            return new Task<>(true);
        } catch (Exception e) {
            return new Task<>(false);
        }
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
