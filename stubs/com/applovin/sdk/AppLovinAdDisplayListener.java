// Stand-in for the AppLovin SDK (not served here): loads fill once AppLovinSdk.initializeSdk has run.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
