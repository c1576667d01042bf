// Stand-in for the AppLovin SDK (not served here): loads fill once AppLovinSdk.initializeSdk has run.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

/** Starts loading when created; show() displays the ad, then hides it. */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private boolean ready;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        sdk.answerLoad(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                ready = true;
                if (loadListener != null) {
                    loadListener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    /** Nobody clicks in the stand-in. */
    public void setAdClickListener(AppLovinAdClickListener clickListener) {
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        // The AppLovin dialog stays up until the user closes it; this stub reports displayed and
        // hidden back to back in one main-looper task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppLovinAd ad = new AppLovinAd() {
                };
                displayListener.adDisplayed(ad);
                displayListener.adHidden(ad);
            }
        });
    }
}
