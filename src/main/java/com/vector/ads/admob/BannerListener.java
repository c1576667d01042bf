package com.vector.ads.admob;

/**
 * Banner events, each passing the provider that raised it.
 */
public interface BannerListener {
    void onBannerLoaded(AdProvider adProvider);

    void onBannerFailed(AdProvider adProvider);

    void onBannerClicked(AdProvider adProvider);

    void onBannerDismissed(AdProvider adProvider);
}
