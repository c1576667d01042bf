// Stand-in for the Facebook Audience Network SDK (served only as an AAR): loads fill for a non-empty placement id.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
