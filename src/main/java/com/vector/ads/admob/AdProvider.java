package com.vector.ads.admob;

import android.content.Context;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Base provider whose defaults do nothing and report not ready. Subclasses override the formats
 * they support.
 */
public abstract class AdProvider {

    Context context;
    JSONObject config;
    public int bannerWeight, rewardWeight, interstitialWeight;
    public boolean bannerEnabled, interstitialEnabled, rewardEnabled;

    // call backs
    BannerCallback bannerCallback;
    AdListener2 interstitialCallback;
    RewardCallback rewardCallback;

    public String getName() {
        return "nil";
    }


    public void setPopupLayoutType(PopupWindow window, int level) {
        // hidden PopupWindow API, reached by reflection; failures are ignored
        try {
            Method m = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
            m.setAccessible(true);
            m.invoke(window, level);
        } catch (Exception e) {

        }
    }

    public void setBannerHidden(boolean hidden, float anchor) {

    }

    /**
     * Context, config and callbacks are set before validation, so they are set even when this
     * returns false. Returns true only for a non-null config with "kp" equal to 1; it then
     * disables every format and reads the queue weights.
     */
    public boolean updateConfig(AdManager controller, JSONObject config) {
        context = controller.context;
        this.config = config;

        bannerCallback = controller;
        interstitialCallback = controller;
        rewardCallback = controller;

        if (this.config == null) {
            return false;
        }

        int kp = this.config.optInt("kp", 0);
        if (kp != 1) {
            return false;
        }

        bannerEnabled = interstitialEnabled = rewardEnabled = false;

        // Queue weights default to -1 when the key is absent.
        bannerWeight = this.config.optInt("bawt", -1);
        interstitialWeight = this.config.optInt("ngswt", -1);
        rewardWeight = this.config.optInt("avwt", -1);

        return true;
    }


    public void loadBanner() {

    }

    public boolean isBannerReady() {
        return false;
    }

    public void destroyBanner() {

    }


    public boolean isInterstitialReady() {
        return false;
    }

    public void loadInterstitial() {

    }

    public void showInterstitial() {

    }


    public boolean isRewardReady() {
        return false;
    }

    public void loadReward() {

    }

    public void showReward() {

    }

    public void pauseBanner() {

    }

    public void resumeBanner() {

    }

    public void releaseBanner() {

    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {

    }
}
