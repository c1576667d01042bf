package com.vector.ads.admob;

/**
 * What the banner providers report to. The AppLovin and Facebook banners report clicks through
 * onNgsLoaded and failures through onNgsFailed.
 */
public interface BannerCallback extends BannerListener {
    void onNgsLoaded(AdProvider adProvider);

    void onNgsFailed(AdProvider adProvider);
}
