package com.vector.ads.plugin;

/**
 * Set by the Unity side; VectorAds.invokeGameInMainLooper calls it instead of the native bridge.
 */
public class VectorAdsUnityHelper {

    public interface CallBack {
        void invokeGame(int code, String params);
    }

    public static CallBack callBack;
}
