// Stand-in for the Unity Ads SDK (not served here): its listener.
package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

public interface IUnityAdsExtendedListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);
}
