// Stand-in for the AppLovin SDK (not served here): loads fill once AppLovinSdk.initializeSdk has run.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/** show() plays the video through (playback ended, fully watched), then hides it. */
public class AppLovinIncentivizedInterstitial {
    private final AppLovinSdk sdk;
    private boolean ready;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.answerLoad(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                ready = true;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    /** rewardListener: the adapter passes none. */
    public void show(Context context, Object rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (!ready) {
            return;
        }
        ready = false;
        // Unlike AppLovin, this stub ignores the context, reward listener and click listener, and
        // always reports the video as 100 percent viewed and fully watched, with no time on
        // screen.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppLovinAd ad = new AppLovinAd() {
                };
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
                playbackListener.videoPlaybackEnded(ad, 100, true);
                displayListener.adHidden(ad);
            }
        });
    }
}
