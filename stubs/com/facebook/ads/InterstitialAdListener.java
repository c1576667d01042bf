// Stand-in for the Facebook Audience Network SDK (served only as an AAR): loads fill for a non-empty placement id.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
