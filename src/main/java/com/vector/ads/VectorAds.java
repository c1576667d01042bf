/*
 * Static bridge that lets the game drive ads and analytics through integer codes. initAds must run
 * first: it caches the activity and GL view, builds the AdManager from the stored platform config,
 * and creates the Umeng, Firebase and Facebook helpers that the other methods reach through static
 * fields. invokeAds posts ad display calls to the UI thread, while readiness checks, analytics
 * calls and config reads run on the caller's thread and can return a string. Results go back to
 * the game through invokeGameInMainLooper, and the lifecycle methods forward activity events to
 * Umeng and the AdManager.
 */
package com.vector.ads;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.vector.ads.admob.AdManager;
import com.vector.ads.analytics.FacebookAnalytics;
import com.vector.ads.analytics.FirebaseAds;
import com.vector.ads.analytics.UmengAnalytics;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.plugin.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class VectorAds {

    /**
     * Set by initAds; the thread helpers and the home-screen case dereference it, so initAds must
     * run before any call that posts work.
     */
    private static Activity activity;

    /**
     * May be null, in which case runOnGameThread falls back to the UI thread.
     */
    private static GLSurfaceView glView;
    private static UmengAnalytics umengAnalytics;
    private static FirebaseAds firebaseAds;
    private static FacebookAnalytics facebookAnalytics;
    private static AdManager adsController;

    static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            activity.runOnUiThread(runnable);
        }
    }


    /**
     * Queues the runnable on the GL renderer thread through queueEvent when a view was given,
     * otherwise on the UI thread; a null runnable is dropped in both cases.
     */
    static void runOnGameThread(Runnable runnable) {
        if (glView == null) {
            if (runnable != null) {
                activity.runOnUiThread(runnable);
            }
        } else {
            if (runnable != null) {
                glView.queueEvent(runnable);
            }
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    // Initializes ads and analytics and caches the activity
    public static void initAds(final Activity activity, String default_config, String firebase, GLSurfaceView view) {
        VectorAds.activity = activity;
        VectorAds.glView = view;

        adsController = new AdManager(activity);
        //load config
        String config = Utility.readPlatConfig(activity, "LC_TACTICS", default_config);

        // The stored config is read under the same LC_TACTICS key that the Umeng and Firebase
        // helpers write after a successful reload, with default_config passed as the fallback.
        adsController.loadConfig(config);

        // The analytics helpers are created after adsController because the Umeng listener and the
        // Firebase fetch callback both call reInitAdsPkg, which loads config into it.
        umengAnalytics = new UmengAnalytics(activity);
        firebaseAds = new FirebaseAds(activity, firebase);
        facebookAnalytics = new FacebookAnalytics(activity);
    }

    /**
     * Dispatches a game request by code. Ad display, removal, mute and banner-anchor cases post to
     * the UI thread and return at once; 104 and 106 report readiness as "true" or "false"; 113 and
     * 200 return Umeng and Firebase config strings; every other path, unknown codes included,
     * falls through to "VectorAds".
     */
    public static String invokeAds(int code, String params) {

        switch (code) {
            case 108:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adsController.removeAds();
                    }
                });
                break;
            case 105:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adsController.showNgs();
                    }
                });
                break;
            case 104:
                // Readiness is checked on the calling thread rather than posted, so the answer is
                // returned synchronously.
                if (adsController.findReadyNgs() == null) {
                    return "false";
                } else {
                    return "true";
                }
            case 107:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adsController.showVideo();
                    }
                });
                break;
            case 106:
                if (adsController.findReadyVideo() == null) {
                    return "false";
                } else {
                    return "true";
                }
            case 109:
                umengAnalytics.logEvent(params);
                break;
            case 110:
                umengAnalytics.startLevel(params);
                break;
            case 111:
                umengAnalytics.failLevel(params);
                break;
            case 112:
                umengAnalytics.finishLevel(params);
                break;
            case 113:
                return umengAnalytics.getOnlineConfig(params);
            case 114:
                try {
                    // params must be JSON with "event" and "num"; for example
                    // {"event":"coins","num":3} logs event coins with value 3. Malformed JSON is
                    // printed and skipped, and the call still returns "VectorAds".
                    JSONObject json = new JSONObject(params);
                    String event = json.getString("event");
                    int num = json.getInt("num");
                    umengAnalytics.logEventValue(event, num);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 200:
                return firebaseAds.getRemoteString(params);
            case 115: {
                // Starting a HOME intent sends the user to the launcher and leaves the app in the
                // background.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(home);
                break;
            }
            case 101:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adsController.setMuted(false);
                    }
                });
                break;
            case 102:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adsController.setMuted(true);
                    }
                });
                break;
            case 103:
                // Parsed on the caller's thread, so non-numeric params throws
                // NumberFormatException here instead of inside the posted runnable.
                final float anchor = Float.parseFloat(params);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adsController.setBannerAnchor(anchor);
                    }
                });
                break;
            default:
                break;
        }
        return "VectorAds";
    }

    /**Posts a call into the game on the GL thread, or on the UI thread when there is no GL view
     * **/
    public static void invokeGameInMainLooper(final int code, final String params) {
        runOnGameThread(new Runnable() {

            @Override
            public void run() {
                // A registered Unity callback takes precedence; otherwise the code and params go
                // to the native adsInvokeGame.
                if (VectorAdsUnityHelper.callBack != null) {
                    VectorAdsUnityHelper.callBack.invokeGame(code, params);
                } else {
                    adsInvokeGame(code, params);
                }
            }
        });
    }

    /**
     * Tells the game that an interstitial has been watched
     */
    public static void ngsViewWatched() {
        invokeGameInMainLooper(0, "");
    }

    /**
     * Tells the game whether a rewarded video has been watched
     */
    public static void rewardVideoWatched(boolean success) {
        // The result travels as the text "true" or "false" because the channel to the game carries
        // only strings.
        invokeGameInMainLooper(1, success ? "true" : "false");
    }

    public static native String adsInvokeGame(int code, String params);

    /**
     * Reloads the live ad config from json; the returned flag tells the Umeng and Firebase helpers
     * whether to persist it.
     */
    public static boolean reInitAdsPkg(String json) {
        return adsController.loadConfig(json);
    }


    /**
     * Umeng is resumed before the ad manager, and onPause mirrors the same order.
     */
    public static void onResume() {
        umengAnalytics.resume();
        adsController.onResume();
    }

    public static void onPause() {
        umengAnalytics.pause();
        adsController.onPause();
    }

    public static void onStart() {
        adsController.onStart();
    }

    public static void onStop() {
        adsController.onStop();
    }

    public static void onDestroy() {
        adsController.onDestroy();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
