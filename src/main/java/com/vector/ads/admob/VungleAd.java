/*
 * Adapts the Vungle publisher SDK to AdProvider for interstitial and rewarded video, with banners
 * disabled. updateConfig reads an app id plus one or two placement ids. Both load methods first
 * initialize the shared VunglePub singleton, registering both placements and this instance's two
 * event listeners, then request their own placement. Show methods play only when the SDK reports
 * the placement playable. End-of-ad events come back through interstitialCallback or
 * rewardCallback after each listener filters for its own placement id.
 */
package com.vector.ads.admob;

import com.vector.ads.ADlogout;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONArray;
import org.json.JSONObject;

public class VungleAd extends AdProvider{

    String appId;
    String interstitialPlacementId;
    String rewardedPlacementId;

    private final VungleAdEventListener interstitialListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // Every listener hears every placement's end; act on the interstitial's own.
            if (!placementReferenceId.equals(interstitialPlacementId)) {
                return;
            }
            ADlogout.info("VG NGS Dismiss");
            interstitialCallback.onAdClosed(VungleAd.this);
        }

        @Override
        public void onAdStart(String s) {
        }

        @Override
        public void onUnableToPlayAd(String placementReferenceId, String reason) {
        }

        @Override
        public void onAdAvailabilityUpdate(String s, boolean b) {
        }
    };

    private final VungleAdEventListener rewardedListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // Same placement filter as the interstitial listener; with a two-entry config both ids
            // are equal, so both listeners pass and each fires its own callback.
            if (!placementReferenceId.equals(rewardedPlacementId)) {
                return;
            }
            if (wasSuccessfulView){
                ADlogout.info("VG AV Reward");
            }
            ADlogout.info("VG AV Dismiss");
            // wasSuccessfulView is passed straight through as the reward flag, so an incomplete
            // view reports false.
            rewardCallback.onVideoRewarded(VungleAd.this, wasSuccessfulView);
        }

        @Override
        public void onAdStart(String s) {
        }

        @Override
        public void onUnableToPlayAd(String placementReferenceId, String reason) {
        }

        @Override
        public void onAdAvailabilityUpdate(String s, boolean b) {
        }
    };


    /**
     * Initialization runs only while the singleton reports itself uninitialized. The init listener
     * ignores both success and failure, so later readiness is learned only from isAdPlayable.
     */
    private void initVungle(){
        if (!VunglePub.getInstance().isInitialized()) {
            // Both placements are registered at init; with a two-entry config the same id appears
            // twice.
            VunglePub.getInstance().init(context, appId, new String[]{interstitialPlacementId, rewardedPlacementId}, new VungleInitListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
            // Listeners are set only in the branch that performs init, so they belong to whichever
            // instance first loads an ad.
            VunglePub.getInstance().clearAndSetEventListeners(interstitialListener, rewardedListener);
            ADlogout.info("VG Init");
        }
    }

    @Override
    public String getName() {
        return "vg";
    }

    @Override
    public boolean updateConfig(AdManager adManager, JSONObject config) {
        if(super.updateConfig(adManager, config)){
            bannerEnabled = false;
            interstitialEnabled = true;
            rewardEnabled = true;

            JSONArray ids = config.optJSONArray("ids");
            // Two entries [app, p] use p for both interstitial and rewarded; three entries [app,
            // i, r] give separate placements; any other length rejects the config.
            if(ids!=null && (ids.length()==2 || ids.length()==3)){
                appId = ids.optString(0,"");
                interstitialPlacementId = ids.optString(1,"");
                if (ids.length() == 2) {
                    rewardedPlacementId = ids.optString(1,"");
                } else {
                    rewardedPlacementId = ids.optString(2,"");
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // Before init, isAdPlayable is not consulted and false is returned, so showing before any
        // load does nothing.
        if (VunglePub.getInstance().isInitialized()) {
            return VunglePub.getInstance().isAdPlayable(interstitialPlacementId);
        } else {
            return false;
        }
    }

    @Override
    public void loadInterstitial() {
        initVungle();
        // loadAd follows init immediately, without waiting for the init listener's result.
        VunglePub.getInstance().loadAd(interstitialPlacementId);
        ADlogout.info("VG NGS LOAD");
    }

    @Override
    public void showInterstitial() {
        if (isInterstitialReady()){
            // Playback options come from the SDK's global ad config.
            VunglePub.getInstance().playAd(interstitialPlacementId, VunglePub.getInstance().getGlobalAdConfig());
        }
    }

    @Override
    public boolean isRewardReady() {
        if (VunglePub.getInstance().isInitialized()) {
            return VunglePub.getInstance().isAdPlayable(rewardedPlacementId);
        } else {
            return false;
        }
    }

    @Override
    public void loadReward() {
        initVungle();
        VunglePub.getInstance().loadAd(rewardedPlacementId);
        ADlogout.info("VG AV LOAD");
    }

    @Override
    public void showReward() {
        if (isRewardReady()){
            VunglePub.getInstance().playAd(rewardedPlacementId, VunglePub.getInstance().getGlobalAdConfig());
        }
    }

    /**
     * Forwards the activity pause to the whole Vungle SDK, since this provider has no banner of
     * its own.
     */
    @Override
    public void pauseBanner() {
        if (VunglePub.getInstance().isInitialized()) {
            VunglePub.getInstance().onPause();
        }
    }

    @Override
    public void resumeBanner() {
        if (VunglePub.getInstance().isInitialized()) {
            VunglePub.getInstance().onResume();
        }
    }
}
