// Stand-in for the Vungle SDK (not served here): init for the given placements, load makes one playable, play starts and ends it.
package com.vungle.publisher;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One SDK a process (an application). Every listener hears every placement's events, on the main
 * looper.
 */
public class VunglePub {
    private static VunglePub instance;

    private final Application application;
    private final Set<String> placements = new HashSet<>();
    private final Set<String> playable = new HashSet<>();
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final AdConfig globalAdConfig = new AdConfig();
    private boolean initialized;

    private VunglePub(Application application) {
        this.application = application;
    }

    public static VunglePub getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication()) {
            instance = new VunglePub(ActivityThread.currentApplication());
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Context context, final String appId, String[] placementIds, final VungleInitListener listener) {
        if (!TextUtils.isEmpty(appId)) {
            initialized = true;
            placements.addAll(Arrays.asList(placementIds));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailure(new IllegalArgumentException("empty app id"));
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public void loadAd(final String placementId) {
        if (!initialized || !placements.contains(placementId)) {
            return;
        }
        // The placement turns playable on the next main-looper turn without any download, while
        // the real SDK reports availability only after fetching an ad.
        post(new Runnable() {
            @Override
            public void run() {
                playable.add(placementId);
                for (VungleAdEventListener listener : listeners) {
                    listener.onAdAvailabilityUpdate(placementId, true);
                }
            }
        });
    }

    /**
     * Here playback takes no time, always ends as a full view with no click, and ignores adConfig,
     * while the real SDK plays in its own activity, applies the config, and ends only when the ad
     * closes.
     */
    public void playAd(final String placementId, AdConfig adConfig) {
        final boolean canPlay = playable.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener listener : listeners) {
                    if (canPlay) {
                        listener.onAdStart(placementId);
                        listener.onAdEnd(placementId, true, false);
                    } else {
                        listener.onUnableToPlayAd(placementId, "not playable");
                    }
                }
            }
        });
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    /** Nothing plays in the background here, so there is nothing to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
