package com.vector.ads.admob;

/**
 * Rewarded video events, each passing the provider that raised it.
 */
public interface RewardCallback {
    void onVideoReady(AdProvider adProvider);

    void onVideoFailed(AdProvider adProvider);

    void onVideoClicked(AdProvider adProvider);

    void onVideoRewarded(AdProvider adProvider, boolean successed);
}
