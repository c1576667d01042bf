/*
 * Callback contract through which an ad provider reports ready, failed, clicked and closed events.
 */
package com.vector.ads.admob;

public interface AdListener2 {
    void onAdReady(AdProvider adProvider);

    void onAdFailed(AdProvider adProvider);

    void onAdClicked(AdProvider adProvider);

    void onAdClosed(AdProvider adProvider);

}
