// Stand-in for the AppLovin SDK (not served here): loads fill once AppLovinSdk.initializeSdk has run.
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private boolean destroyed;

    /**
     * The size argument is ignored in this stub, unlike AppLovin, whose view takes its dimensions
     * from it.
     */
    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void loadNextAd() {
        final AppLovinAdLoadListener listener = loadListener;
        AppLovinSdk.getInstance(getContext()).answerLoad(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                if (!destroyed) {
                    listener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!destroyed) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /** A destroyed view reports nothing more. */
    public void destroy() {
        destroyed = true;
    }
}
