/*
 * AdMob implementation of AdProvider that loads and shows a banner, an interstitial and a rewarded
 * video for an AdManager. updateConfig runs the base checks, enables all three formats and takes
 * their unit ids from a three-item "ids" array. Each format tracks readiness in a loaded flag that
 * its listener sets and its load method clears, and each listener reports back through the
 * callbacks the base class pointed at the controller. The banner lives in a PopupWindow shown over
 * the activity's root view, so hiding and showing are dismiss and showAtLocation calls made on the
 * UI thread.
 */
package com.vector.ads.admob;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vector.ads.ADlogout;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMobProvider extends AdProvider {

    /**
     * Each ad object is created by its load method and stays null until then; updateConfig drops
     * the banner and interstitial but keeps the rewarded instance.
     */
    AdView bannerView;
    InterstitialAd interstitial;
    RewardedVideoAd rewardedVideo;

    /**
     * Set true only by the listeners' loaded callbacks and cleared by the load methods; the
     * is*Ready methods return them.
     */
    boolean bannerLoaded = false;
    boolean interstitialLoaded = false;
    boolean rewardLoaded = false;
    String bannerUnitId, interstitialUnitId, rewardUnitId;
    PopupWindow bannerPopup;
    /**
     * rewardRewarded records whether onRewarded fired since the last showReward; rewardLoading
     * blocks a second loadAd while a request is pending and is cleared by the loaded or failed
     * callback.
     */
    boolean rewardRewarded;
    boolean rewardLoading;

    @Override
    public String getName() {
        return "am";
    }

    AdListener bannerListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // A failed banner load leaves bannerLoaded false and only reports to the controller;
            // no retry is made here.
            bannerCallback.onBannerFailed(AdMobProvider.this);
            ADlogout.info("Admob Banner Received Failed");
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // onAdLeftApplication serves as the click signal, since a tap on the ad takes the user
            // out of the app.
            bannerCallback.onBannerClicked(AdMobProvider.this);
            ADlogout.info("Admob Banner Click");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Set before the callback so the controller already sees isBannerReady as true when it
            // is notified.
            bannerLoaded = true;
            bannerCallback.onBannerLoaded(AdMobProvider.this);
            ADlogout.info("Admob Banner Received");
        }

    };

    AdListener interstitialListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            interstitialCallback.onAdClosed(AdMobProvider.this);
            ADlogout.info("Admob NGS Dismiss");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            interstitialCallback.onAdFailed(AdMobProvider.this);
            ADlogout.info("Admob NGS Received Failed");

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            interstitialCallback.onAdClicked(AdMobProvider.this);
            ADlogout.info("Admob NGS Click");

        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            interstitialCallback.onAdReady(AdMobProvider.this);
            ADlogout.info("Admob NGS Received");
            interstitialLoaded = true;
        }

    };

    RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            ADlogout.info("Admob AV Reward");
            // Only records the reward; the result is reported when the video closes.
            rewardRewarded = true;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            ADlogout.info("Admob AV Dismiss");
            // Passes whether onRewarded fired during this showing, so a video closed before the
            // reward reports false.
            rewardCallback.onVideoRewarded(AdMobProvider.this, rewardRewarded);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            ADlogout.info("Admob AV Received Failed");
            // Clearing rewardLoading lets the next loadReward issue a fresh request.
            rewardLoading = false;
            rewardCallback.onVideoFailed(AdMobProvider.this);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            ADlogout.info("Admob AV Click");
            rewardCallback.onVideoClicked(AdMobProvider.this);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            ADlogout.info("Admob AV Received");
            rewardLoading = false;
            rewardCallback.onVideoReady(AdMobProvider.this);
            rewardLoaded = true;
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    };

    /**
     * Anchor 0 docks the banner to the top of the window; any other value, such as 1 or 0.5, docks
     * it to the bottom. Attaching to the decor view's root lets it float over the game surface.
     */
    private void showBannerAt(float anchor) {
        if (anchor == 0) {
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(),
                    Gravity.TOP, 0, 0);
        } else {
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Needs bannerView with an ad size set. A SMART_BANNER spans the full width through
     * MATCH_PARENT, while other sizes use their own pixel width; the height always comes from the
     * ad size. The activity's window flags are copied into the content view's system UI
     * visibility, and the window type is set to sub-panel through the reflection helper in
     * AdProvider.
     */
    private void createBannerPopup() {

        int width = bannerView.getAdSize().equals(AdSize.SMART_BANNER) ? ViewGroup.LayoutParams.MATCH_PARENT
                : bannerView.getAdSize().getWidthInPixels(context);
        int height = bannerView.getAdSize().getHeightInPixels(context);
        bannerPopup = new PopupWindow(bannerView, width, height);
        int flag = ((Activity) context).getWindow().getAttributes().flags;
        bannerPopup.getContentView().setSystemUiVisibility(flag);
        setPopupLayoutType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    @Override
    public void setBannerHidden(final boolean hidden, final float anchor) {
        // Until a banner has loaded, the request returns without posting, so a show or hide made
        // earlier is dropped, not queued.
        if (!bannerLoaded) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides only a showing popup and shows only a hidden one. anchor is used only when
                // showing, so moving a visible banner needs a hide first.
                if (hidden && bannerPopup != null && bannerPopup.isShowing()) {
                    // The AdView is paused while its popup is dismissed and resumed below when
                    // shown again.
                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();
                    bannerView.pause();
                } else if (!hidden && bannerPopup != null && !bannerPopup.isShowing()) {
                    showBannerAt(anchor);
                    bannerView.resume();
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.requestLayout();
                    bannerView.requestFocus();
                }
            }
        });
    }

    @Override
    public boolean updateConfig(AdManager controller, JSONObject config) {

        if (bannerView != null) {
            destroyBanner();
        }

        if (!super.updateConfig(controller, config)) {
            return false;
        }

        bannerEnabled = interstitialEnabled = rewardEnabled = true;
        // Dropping these makes the next loadBanner and loadInterstitial build objects bound to the
        // new unit ids.
        bannerView = null;
        interstitial = null;

        JSONArray ids = config.optJSONArray("ids");
        if (ids != null && ids.length() == 3) {
            bannerUnitId = ids.optString(0, "");
            interstitialUnitId = ids.optString(1, "");
            rewardUnitId = ids.optString(2, "");
            String appId = config.optString("appId");
            if (!TextUtils.isEmpty(appId)) {
                MobileAds.initialize(context, appId);
            }
            return true;
        }

        return false;
    }

    /**
     * Always discards the current banner and builds a new AdView, so calling it while a banner is
     * showing removes that banner. The popup is created right after the request starts, before the
     * ad arrives, so setBannerHidden has a popup to show once bannerLoaded turns true.
     */
    @Override
    public void loadBanner() {
        destroyBanner();
        bannerLoaded = false;
        bannerView = new AdView(context);
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdListener(bannerListener);
        bannerView.setAdUnitId(bannerUnitId);
        bannerView.loadAd(new AdRequest.Builder().build());
        createBannerPopup();
        bannerView.setFocusable(true);
        bannerView.setBackgroundColor(Color.TRANSPARENT);

        ADlogout.info("Admob Banner request");
    }

    @Override
    public boolean isBannerReady() {
        return bannerLoaded;
    }

    /**
     * Each step checks for null, so this can be called when no banner exists; it dismisses the
     * popup, destroys the AdView, detaches it from its parent and resets all banner state.
     */
    @Override
    public void destroyBanner() {
        if (bannerPopup != null) {
            bannerPopup.dismiss();
        }
        if (bannerView != null) {
            bannerView.destroy();
            //remove from parent
            ViewParent p = bannerView.getParent();
            if (p != null) {
                if (p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(bannerView);
                }
            }
        }
        bannerLoaded = false;
        bannerView = null;
        bannerPopup = null;
    }

    @Override
    public boolean isInterstitialReady() {
        // The null check matters because updateConfig drops interstitial without clearing
        // interstitialLoaded.
        if (interstitial == null) {
            return false;
        }
        return interstitialLoaded;
    }

    /**
     * The InterstitialAd is built once per config and reused. While a load is in progress no
     * second request is sent; in both branches interstitialLoaded is cleared, so the ad is not
     * reported ready again until a new onAdLoaded arrives.
     */
    @Override
    public void loadInterstitial() {
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(interstitialUnitId);
            interstitial.setAdListener(interstitialListener);
        }
        if (!interstitial.isLoading()) {
            interstitialLoaded = false;
            interstitial.loadAd(new AdRequest.Builder().build());
            ADlogout.info("Admob NGS request");
        } else {
            interstitialLoaded = false;
        }
        ADlogout.info("Admob NGS loading");
    }

    @Override
    public void showInterstitial() {
        // When no ad is ready the call does nothing and no callback fires.
        if (isInterstitialReady()) {
            interstitial.show();
        }
    }

    @Override
    public boolean isRewardReady() {
        if (rewardedVideo == null) {
            return false;
        }
        return rewardLoaded;
    }

    /**
     * The rewarded instance is created once and kept across updateConfig. Only the unit id passed
     * to loadAd changes.
     */
    @Override
    public void loadReward() {
        if (rewardedVideo == null) {
            rewardedVideo = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideo.setRewardedVideoAdListener(rewardListener);
        }
        // While a request is pending, a repeated call only writes the loading log line.
        if (!rewardLoading) {
            rewardLoaded = false;
            rewardLoading = true;

            Bundle extras = new Bundle();
            extras.putBoolean("_noRefresh", true);

            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            rewardedVideo.loadAd(rewardUnitId, request);
            ADlogout.info("Admob AV Requested");
        }
        ADlogout.info("Admob AV Loading");
    }

    @Override
    public void showReward() {
        if (isRewardReady()) {
            // Cleared before showing so that only an onRewarded from this showing decides the
            // value sent on close.
            rewardRewarded = false;
            rewardedVideo.show();
        }
    }

    @Override
    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public void releaseBanner() {
        // Releasing is the same as destroying for this provider.
        destroyBanner();
    }
}
