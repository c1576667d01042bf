// Stand-in for the AppLovin SDK (not served here): loads fill once AppLovinSdk.initializeSdk has run.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** One SDK a process (an application); its ads answer on the main looper. */
public class AppLovinSdk {
    /** The error a load gets before the SDK is initialized. */
    public static final int SDK_DISABLED = -22;

    private static AppLovinSdk instance;

    private final Context application;
    private boolean initialized;

    private AppLovinSdk(Context application) {
        this.application = application;
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context).initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Answers a load on the main looper: received once initialized, else failed. */
    public void answerLoad(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    listener.adReceived(new AppLovinAd() {
                    });
                } else {
                    listener.failedToReceiveAd(SDK_DISABLED);
                }
            }
        });
    }
}
