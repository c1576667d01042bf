package com.vector.ads.admob;

/**
 * What the banner providers report to. The AppLovin and Facebook banners report clicks through
 * onBannerReload and failures through onBannerError.
 */
public interface BannerCallback extends BannerListener {
    void onBannerReload(AdProvider adProvider);

    void onBannerError(AdProvider adProvider);
}
