// Stand-in for the Unity Ads SDK (not served here): a non-empty game id readies an ad, and a show finishes COMPLETED.
package com.unity3d.ads;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/** One SDK a process (an application); events come on the main looper. */
public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT }

    static final String PLACEMENT = "rewardedVideo";

    private static Application application;
    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;
    private static boolean ready;

    private static void forThisProcess() {
        if (application != ActivityThread.currentApplication()) {
            application = ActivityThread.currentApplication();
            listener = null;
            initialized = ready = false;
        }
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsExtendedListener adsListener) {
        forThisProcess();
        listener = adsListener;
        initialized = !TextUtils.isEmpty(gameId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
                } else {
                    becomeReady();
                }
            }
        });
    }

    private static void becomeReady() {
        ready = true;
        listener.onUnityAdsReady(PLACEMENT);
    }

    public static boolean isInitialized() {
        forThisProcess();
        return initialized;
    }

    public static boolean isReady() {
        forThisProcess();
        return ready;
    }

    /** Starts and finishes the ad, then readies the next. */
    public static void show(Activity activity) {
        if (!isReady()) {
            return;
        }
        ready = false;
        Handler main = new Handler(Looper.getMainLooper());
        // Start and a COMPLETED finish come together in one post here, while the real SDK plays
        // the video in its own activity and reports the finish, which can be SKIPPED or ERROR,
        // only when it ends.
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(PLACEMENT);
                listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                becomeReady();
            }
        });
    }
}
