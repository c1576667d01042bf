/*
 * Adapts the Unity Ads SDK to the AdProvider contract for rewarded video only. updateConfig turns
 * off banners and interstitials and reads a single app id. loadReward initializes the SDK once
 * with that id and the listener below. The listener then forwards SDK events to rewardCallback.
 * showReward clears the rewarded flag before showing, and the finish event sets it only for a
 * completed view before reporting it.
 */
package com.vector.ads.admob;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.vector.ads.ADlogout;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityAdsAd extends AdProvider{

    String appId;
    /**
     * Reset on each show and set true only on a COMPLETED finish, so a skipped view reports false.
     */
    boolean rewarded;

    IUnityAdsExtendedListener adListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsClick(String placementId) {
            ADlogout.info("UnityAds AV Clicked");
            rewardCallback.onVideoClicked(UnityAdsAd.this);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            ADlogout.info("UnityAds AV Received Failed");
            rewardCallback.onVideoFailed(UnityAdsAd.this);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (finishState==UnityAds.FinishState.COMPLETED){
                rewarded = true;
                ADlogout.info("UnityAds AV Reward");
            }
            ADlogout.info("UnityAds AV Dismissed");
            // Runs for every finish state, skipped or errored included, passing whatever the
            // rewarded flag holds.
            rewardCallback.onVideoRewarded(UnityAdsAd.this, rewarded);
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            ADlogout.info("UnityAds AV Received");
            rewardCallback.onVideoReady(UnityAdsAd.this);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }
    };

    @Override
    public String getName() {
        return "ua";
    }

    @Override
    public boolean updateConfig(AdManager adManager, JSONObject config) {
        // The provider's own settings are only applied when the base config is accepted.
        if(super.updateConfig(adManager, config)){
            bannerEnabled = false;
            interstitialEnabled = false;
            rewardEnabled = true;

            JSONArray ids = config.optJSONArray("ids");
            // Exactly one id is accepted: for ["x"], appId becomes "x", while an empty list or two
            // or more entries reject the config.
            if(ids!=null && ids.length()==1){
                appId = ids.optString(0,"");
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRewardReady() {
        return UnityAds.isReady();
    }

    @Override
    public void loadReward() {
        // Initialization happens only on the first load; later calls just log, and readiness is
        // then signalled through onUnityAdsReady.
        if(!UnityAds.isInitialized()){
            UnityAds.initialize((Activity)context, appId, adListener);
            ADlogout.info("UnityAds AV Requested");
        }
        ADlogout.info("UnityAds AV Loading");
    }

    @Override
    public void showReward() {
        if(isRewardReady()){
            rewarded = false;
            UnityAds.show((Activity)context);
        }
    }
}
