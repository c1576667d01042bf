// Stand-in for the AppLovin SDK (not served here): loads fill once AppLovinSdk.initializeSdk has run.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
