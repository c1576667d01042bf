/*
 * Starts Firebase and fetches Remote Config from the constructor; on a successful fetch it
 * activates the values and applies them as ad config. configKey names the remote string holding
 * the ad JSON, and configKey + "_maskvers" names a JSON array of version codes for which that
 * config is ignored. An accepted config goes to VectorAds.reInitAdsPkg and is saved with
 * Utility.writePlatConfig when the reload succeeds. getRemoteString lets the game read any remote
 * value by key.
 */
package com.vector.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.vector.ads.ADlogout;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import org.json.JSONArray;
import org.json.JSONException;

public class FirebaseAds {

    Context context;
    FirebaseAnalytics analytics;
    FirebaseRemoteConfig remoteConfig;
    String configKey = "";

    public FirebaseAds(Context context, String config_Key) {
        this.context = context;
        this.configKey = config_Key;

        FirebaseApp.initializeApp(this.context);

        this.analytics = FirebaseAnalytics.getInstance(this.context);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings =
                new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(settings);
        fetchRemoteConfig();
    }

    public String getRemoteString(String key) {
        return remoteConfig.getString(key);
    }

    void fetchRemoteConfig() {
        // Developer mode was turned off in the constructor, so the zero branch is not taken and a
        // fetch may be served from a cache up to an hour old.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // The listener is scoped to the activity, so the context must be an Activity for this cast
        // to succeed.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener((Activity) context,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // Fetched values reach getString only after activateFetched,
                                    // so it must run before applyRemoteConfig.
                                    remoteConfig.activateFetched();
                                    applyRemoteConfig();
                                }
                            }
                        });
    }

    void applyRemoteConfig() {

        try {
            // With configKey "ads" the mask key is "ads_maskvers"; a value of ["12","13"] skips
            // the reload when the app's version code is 12 or 13. Malformed JSON is printed and
            // the reload goes ahead.
            String firebase_mask_version = remoteConfig.getString(configKey + "_maskvers");
            if (!TextUtils.isEmpty(firebase_mask_version)) {
                JSONArray ja = new JSONArray(firebase_mask_version);
                String ver = Utility.getVersionCode(context);
                for (int i = 0; i < ja.length(); i++) {
                    if (ja.getString(i).equals(ver)) {
                        // 过滤版本
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty configKey stops here, after the mask check has already read the bare
        // "_maskvers" key.
        if (TextUtils.isEmpty(configKey)) {
            return;
        }

        try {
            String ads_config = remoteConfig.getString(configKey);
            if (!TextUtils.isEmpty(ads_config)) {

                // Saved only when reInitAdsPkg accepts the JSON, so a rejected remote config never
                // overwrites the stored one.
                if (VectorAds.reInitAdsPkg(ads_config)) {
                    ADlogout.info("read from firebase:");
                    ADlogout.info(ads_config);
                    //resave json
                    Utility.writePlatConfig(context, "LC_TACTICS", ads_config);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
