/*
 * Runs several ad providers behind one object and rotates them by weight. loadConfig parses a JSON
 * config, decides whether ads are removed, creates or updates one provider per platform key, then
 * calls resetQueues. resetQueues builds three randomly interleaved, weighted queues for banner,
 * interstitial and reward providers and starts refreshTask on a Handler. Every refreshSeconds,
 * refreshTask moves each queue index one step and either preloads or swaps in the provider found
 * there. The providers report back through the listener and callback methods here, which switch
 * the visible banner and reload an interstitial or reward after it closes, while the activity
 * lifecycle methods are passed on to every registered provider.
 */
package com.vector.ads.admob;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vector.ads.ADlogout;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements all four provider callback interfaces, so each provider reports to the same manager
 * that it receives in updateConfig(this, ...).
 */
public class AdManager implements BannerListener, BannerCallback, AdListener2, RewardCallback
{
    /**
     * Keyed by each provider's getName(). It stays null until the first loadConfig reaches its
     * parse step, and every lifecycle method returns early while it is null.
     */
    HashMap<String, AdProvider> platforms;
    //cross platform queues with ad roatation
    List<AdProvider> bannerQueue;
    /**
     * A provider appears here interstitialWeight times, at random positions. ngsIndex points at
     * the entry that refreshTask last preloaded and that findReadyNgs tries first.
     */
    List<AdProvider> ngsQueue;
    List<AdProvider> videoQueue;
    /**
     * The provider whose banner is shown or hidden according to muted. Before another provider
     * takes its place, the old one is hidden with setBannerHidden(true, ...).
     */
    AdProvider currentBanner;
    /**
     * Each index stays inside its queue: refreshTask moves it one step and wraps to 0, and
     * resetQueues sets it back to 0.
     */
    int bannerIndex;
    int ngsIndex;
    int videoIndex;
    /**
     * Read from the "re" key under "swt" (default 30) and raised to at least 10. For example, 5
     * becomes 10, while 45 stays 45.
     */
    int refreshSeconds;
    /**
     * Passed on to setBannerHidden. The adapters shown place the banner at the top when it is 0
     * and at the bottom for any other value.
     */
    float bannerAnchor;
    /**
     * Used as the hidden flag for the current banner, so true keeps it hidden and false shows it.
     */
    boolean muted;

    /**
     * A new Handler is created in each resetQueues call, after the old one's pending refresh is
     * cancelled.
     */
    Handler handler;
    Context context;
    String configJson;
    /**
     * Once true, refreshTask stops rescheduling itself, no preloading happens, and findReadyNgs
     * and findReadyVideo return null.
     */
    boolean adsRemoved;
    /**
     * Static, so it is shared by every AdManager instance. The reset of banner and index state in
     * loadConfig therefore happens only for the first config loaded in the process.
     */
    private static boolean configLoaded;

    public AdManager(Context context)
    {
        this.context = context;
    }

    Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            ADlogout.info(String.format("REFRESH:BA: %d/%d NGS: %d/%d AV: %d/%d", bannerIndex, bannerQueue.size(), ngsIndex, ngsQueue.size(), videoIndex, videoQueue.size()));
            if (adsRemoved == false)
            {
                // Rescheduled only while ads are not removed, so the periodic loop ends after the
                // first run that sees adsRemoved set to true.
                handler.postDelayed(refreshTask, refreshSeconds * 1000);

                //update banner and ngs queue and preparation
                int nextIndex = bannerIndex + 1;
                // Wraps around: with 3 entries and bannerIndex 2, nextIndex becomes 0. With an
                // empty queue it is 0 as well, and the size check below skips the block.
                if (nextIndex >= bannerQueue.size())
                {
                    nextIndex = 0;
                }

                if (bannerQueue.size() > 0)
                {
                    AdProvider banner = bannerQueue.get(bannerIndex);
                    AdProvider nextBanner = bannerQueue.get(nextIndex);
                    // The same provider fills both slots, for example when it is the only entry or
                    // appears twice in a row. It is only reloaded if needed, because hiding and
                    // reshowing it would achieve nothing.
                    if (banner == nextBanner)
                    {
                        if (banner.isBannerReady() == false)
                        {
                            banner.loadBanner();
                        }
                    } else
                    {
                        // A provider that isn't ready is only asked to load here. onBannerLoaded
                        // may switch to it later, or a later tick that lands on it again will.
                        if (banner.isBannerReady() == false)
                        {
                            banner.loadBanner();
                        } else
                        {
                            if (currentBanner != null)
                            {
                                currentBanner.setBannerHidden(true, bannerAnchor);
                            }
                            currentBanner = banner;
                            currentBanner.setBannerHidden(muted, bannerAnchor);
                        }

                    }
                    // Moves forward whether or not a switch happened, so a banner that isn't ready
                    // does not hold up the rotation.
                    bannerIndex = nextIndex;
                }

            }
            if (adsRemoved == false)
            {
                int nextIndex = ngsIndex + 1;
                if (nextIndex >= ngsQueue.size())
                {
                    nextIndex = 0;
                }
                if (ngsQueue.size() > 0)
                {
                    AdProvider ngs = ngsQueue.get(ngsIndex);
                    AdProvider nextNgs = ngsQueue.get(nextIndex);
                    if (ngs == nextNgs)
                    {

                    }else
                    {
                        // In both branches ngs ends up as the entry at nextIndex, so the
                        // provider about to become current is the one that gets preloaded.
                        ngs = ngsQueue.get(nextIndex);
                    }
                    // Preloads the provider at nextIndex, which findReadyNgs will try first until
                    // the next tick.
                    if (ngs.isInterstitialReady() == false)
                    {
                        ngs.loadInterstitial();
                    }
                    ngsIndex = nextIndex;
                }

            }
            if (adsRemoved == false)
            {
                int nextIndex = videoIndex + 1;
                if (nextIndex >= videoQueue.size())
                {
                    nextIndex = 0;
                }
                if (videoQueue.size() > 0)
                {
                    // Same steps as the interstitial block: the provider at nextIndex is loaded if
                    // it isn't ready, and then becomes videoIndex.
                    AdProvider video = videoQueue.get(videoIndex);
                    AdProvider nextVideo = videoQueue.get(nextIndex);
                    if (video == nextVideo)
                    {
                    }
                    else
                    {
                        video = videoQueue.get(nextIndex);
                    }

                    if (video.isRewardReady() == false)
                    {
                        video.loadReward();
                    }
                    videoIndex = nextIndex;
                }
            }
        }
    };

    /**
     * Must run after platforms has been filled in, which loadConfig does. Cancelling the pending
     * refresh first means repeated config loads leave only one refresh loop. The no-argument
     * Handler uses the calling thread's Looper.
     */
    void resetQueues()
    {
        if (handler != null)
        {
            handler.removeCallbacks(refreshTask);
        }

        handler = new Handler();
        // Posted even when ads are removed. In that case refreshTask only logs and does not post
        // itself again.
        handler.postDelayed(refreshTask, refreshSeconds * 1000);

        bannerQueue = new ArrayList();
        ngsQueue = new ArrayList();
        videoQueue = new ArrayList();
        bannerIndex = 0;
        ngsIndex = 0;
        videoIndex = 0;

        Random random = new Random();
        for (AdProvider provider : platforms.values())
        {
            if (provider.bannerEnabled && provider.bannerWeight >= 0)
            {
                for (int i = 0; i < provider.bannerWeight; i++)
                {
                    // Inserting at a random index between 0 and size builds a random interleaving.
                    // For example, weights A=2 and B=1 give three entries, such as [A, B, A]. A
                    // weight of 0 passes the >= 0 check and adds no entries, but the provider is
                    // still preloaded.
                    bannerQueue.add(random.nextInt(bannerQueue.size() + 1), provider);
                }
                // Providers are preloaded here only when ads are not removed.
                if (adsRemoved == false)
                {
                    provider.loadBanner();
                }
            }

            if (provider.interstitialEnabled && provider.interstitialWeight >= 0)
            {
                for (int i = 0; i < provider.interstitialWeight; i++)
                {
                    ngsQueue.add(random.nextInt(ngsQueue.size() + 1), provider);
                }
                if (adsRemoved == false)
                {
                    provider.loadInterstitial();
                }
            }

            if (provider.rewardEnabled && provider.rewardWeight >= 0)
            {
                for (int i = 0; i < provider.rewardWeight; i++)
                {
                    videoQueue.add(random.nextInt(videoQueue.size() + 1), provider);
                }
                if (adsRemoved == false)
                {
                    provider.loadReward();
                }
            }
        }
    }

    /**
     * The anchor is stored even when ads are removed, so later show or hide calls use it.
     */
    public void setBannerAnchor(float anchor)
    {
        this.bannerAnchor = anchor;
        if (adsRemoved == false)
        {
            if (currentBanner != null)
            {
                currentBanner.setBannerHidden(muted, this.bannerAnchor);
            }
        }
    }

    /**
     * The flag is stored before the adsRemoved check, so it still applies to banners that are
     * shown later by onBannerLoaded or refreshTask.
     */
    public void setMuted(boolean flag)
    {
        this.muted = flag;
        if (adsRemoved == true)
        {
            return;
        }
        if (currentBanner != null)
        {
            currentBanner.setBannerHidden(muted, bannerAnchor);
        }
    }

    /**
     * Returns true only when json is non-empty, differs from the last accepted string and parses
     * fully. configJson is stored before parsing. getJSONObject throws when a platform key is
     * missing; the exception is caught and false is returned, and any platforms updated before
     * that point keep their new config.
     */
    public boolean loadConfig(String json)
    {
        try
        {
            if (!TextUtils.isEmpty(json) &&
                    (TextUtils.isEmpty(configJson) || !json.equals(configJson)))
            {
                configJson = json;
                JSONObject jsonObject = new JSONObject(json);
                // Because the flag is static, this reset runs only for the first config in the
                // process.
                if (configLoaded == false)
                {
                    muted = false;
                    currentBanner = null;
                    bannerIndex = 0;
                    ngsIndex = 0;
                    videoIndex = 0;
                }

                // Starts from the persisted value that removeAds writes.
                if (Utility.readPlatConfig(context, "LC_ADREMOVED", "no").equals("no"))
                {
                    adsRemoved = false;
                } else
                {
                    adsRemoved = true;
                }

                //read ad remove occasion
                JSONObject swt = jsonObject.optJSONObject("swt");
                if (swt != null)
                {
                    //adremoved
                    if (adsRemoved == true || swt.optInt("kp", 0) != 1)
                    {
                        adsRemoved = true;
                    } else
                    {
                        adsRemoved = false;
                    }

                    //app version
                    JSONArray ver = swt.optJSONArray("clsver");
                    // If the app's version code matches any string in "clsver", ads are removed
                    // for this run. This value is not written to storage.
                    if (ver != null)
                    {
                        String appVersion = Utility.getVersionCode(context);
                        for (int i = 0; i < ver.length(); i++)
                        {
                            if (ver.getString(i).equals(appVersion) == true)
                            {
                                adsRemoved = true;
                                break;
                            }
                        }
                    }

                    //refresh config
                    refreshSeconds = swt.optInt("re", 30);
                } else
                {

                }

                // Without a "swt" object the previous value is kept, so the 0 of a new instance
                // becomes 10 here.
                if (refreshSeconds > 10)
                {

                } else
                {
                    refreshSeconds = 10;
                }

                if (platforms == null)
                {
                    platforms = new HashMap(4);
                }

                //load admob
                AdMobProvider admobPf = new AdMobProvider();
                // An existing instance is updated in place and stays registered whatever its
                // updateConfig returns. A new instance is registered only when its updateConfig
                // returns true. The same pattern repeats for each platform below.
                if (platforms.get(admobPf.getName()) != null)
                {
                    admobPf = (AdMobProvider) platforms.get(admobPf.getName());
                    admobPf.updateConfig(this, jsonObject.getJSONObject(admobPf.getName()));
                } else
                {
                    if (admobPf.updateConfig(this, jsonObject.getJSONObject(admobPf.getName())) == true)
                    {
                        platforms.put(admobPf.getName(), admobPf);
                    }
                }

                //load facebook
                FacebookAdapter fbPf = new FacebookAdapter();
                if (platforms.get(fbPf.getName()) != null)
                {
                    fbPf = (FacebookAdapter) platforms.get(fbPf.getName());
                    fbPf.updateConfig(this, jsonObject.getJSONObject(fbPf.getName()));
                } else
                {
                    if (fbPf.updateConfig(this, jsonObject.getJSONObject(fbPf.getName())) == true)
                    {
                        platforms.put(fbPf.getName(), fbPf);
                    }
                }

                //load unity
                UnityAdsAd unityPf = new UnityAdsAd();
                if (platforms.get(unityPf.getName()) != null)
                {
                    unityPf = (UnityAdsAd) platforms.get(unityPf.getName());
                    unityPf.updateConfig(this, jsonObject.getJSONObject(unityPf.getName()));
                } else
                {
                    if (unityPf.updateConfig(this, jsonObject.getJSONObject(unityPf.getName())) == true)
                    {
                        platforms.put(unityPf.getName(), unityPf);
                    }
                }

                //load vungle
                VungleAd vunglePf = new VungleAd();
                if (platforms.get(vunglePf.getName()) != null)
                {
                    vunglePf = (VungleAd) platforms.get(vunglePf.getName());
                    vunglePf.updateConfig(this, jsonObject.getJSONObject(vunglePf.getName()));
                } else
                {
                    if (vunglePf.updateConfig(this, jsonObject.getJSONObject(vunglePf.getName())) == true)
                    {
                        platforms.put(vunglePf.getName(), vunglePf);
                    }
                }

                //load applovin
                AppLovinAdapter appLovinPf = new AppLovinAdapter();
                if (platforms.get(appLovinPf.getName()) != null)
                {
                    appLovinPf = (AppLovinAdapter) platforms.get(appLovinPf.getName());
                    appLovinPf.updateConfig(this, jsonObject.getJSONObject(appLovinPf.getName()));
                } else
                {
                    if (appLovinPf.updateConfig(this, jsonObject.getJSONObject(appLovinPf.getName())) == true)
                    {
                        platforms.put(appLovinPf.getName(), appLovinPf);
                    }
                }

                // Set only after all five platforms have been processed without an exception, and
                // just before the queues are rebuilt from the updated map.
                configLoaded = true;
                resetQueues();
                return true;
            }else
            {

            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Writes "yes" so that later loadConfig calls start with ads removed. Only the current banner
     * is destroyed here; the queues stay, but refreshTask stops and the find methods return null.
     */
    public void removeAds()
    {
        if (adsRemoved)
        {
            return;
        }
        adsRemoved = true;
        Utility.writePlatConfig(this.context, "LC_ADREMOVED", "yes");

        if (currentBanner != null)
        {
            currentBanner.destroyBanner();
            currentBanner = null;
        }
    }

    /**
     * Tries the provider at ngsIndex first, which refreshTask has preloaded. Otherwise it scans
     * the whole queue for the ready provider with the highest interstitialWeight, keeping the
     * earliest one on a tie. Example: queue [A, B, A, C] with A not ready, B ready with weight 1
     * and C ready with weight 3 gives C. Returns null when no provider is ready.
     */
    public AdProvider findReadyNgs()
    {
        if (adsRemoved == true || ngsQueue == null || ngsQueue.size() <= 0)
        {
            return null;
        }

        AdProvider ngsProvider = null;
        AdProvider nextProvider = ngsQueue.get(ngsIndex);
        if (nextProvider.isInterstitialReady() == true)
        {
            return nextProvider;
        }
        else
        {
            for (int i = 0; i < ngsQueue.size(); i++)
            {
                nextProvider = ngsQueue.get(i);
                if (nextProvider.isInterstitialReady() == true)
                {
                    if (ngsProvider == null)
                    {
                        ngsProvider = nextProvider;
                    } else
                    {
                        if (nextProvider.interstitialWeight > ngsProvider.interstitialWeight)
                        {
                            ngsProvider = nextProvider;
                        }
                    }
                }
            }
        }
        return ngsProvider;
    }

    public void showNgs()
    {
        AdProvider provider = findReadyNgs();
        if (provider != null)
        {
            provider.showInterstitial();
        }
    }

    /**
     * Same selection as findReadyNgs, using isRewardReady and rewardWeight.
     */
    public AdProvider findReadyVideo()
    {
        if (adsRemoved == true || videoQueue == null || videoQueue.size() == 0)
        {
            return null;
        }

        AdProvider videoProvider = null;
        AdProvider nextProvider = videoQueue.get(videoIndex);
        if (nextProvider.isRewardReady() == true)
        {
            return nextProvider;
        }else
        {
            for (int i = 0; i < videoQueue.size(); i++)
            {
                nextProvider = videoQueue.get(i);
                if (nextProvider.isRewardReady())
                {
                    if (videoProvider == null)
                    {
                        videoProvider = nextProvider;
                    } else
                    {

                        if (nextProvider.rewardWeight > videoProvider.rewardWeight)
                        {
                            videoProvider = nextProvider;
                        }
                    }
                }
            }
        }
        return videoProvider;
    }

    public void showVideo()
    {

        AdProvider provider = findReadyVideo();
        if (provider != null)
        {
            provider.showReward();
        }
    }

    //banner callback
    @Override
    public void onBannerLoaded(AdProvider provider)
    {
        // bestBanner is the entry at bannerIndex, which refreshTask has already moved on. The
        // first banner to load becomes current. After that, a newly loaded provider takes over if
        // it is bestBanner or has a higher bannerWeight than the current one. Example: current
        // weight 1, loaded provider weight 3 and not at the index, so it switches.
        if (adsRemoved)
        {
            return;
        }
        AdProvider bestBanner = bannerQueue.size() > 0 ? bannerQueue.get(bannerIndex) : null;
        if (currentBanner == null)
        {
            currentBanner = provider;
        }else
        {
            if (provider == bestBanner)
            {
                if (currentBanner != bestBanner)
                {
                    currentBanner.setBannerHidden(true, bannerAnchor);
                    currentBanner = provider;
                }
            }else
            {
                if (provider.bannerWeight > currentBanner.bannerWeight)
                {
                    currentBanner.setBannerHidden(true, bannerAnchor);
                    currentBanner = provider;
                }else
                {

                }
            }
        }
        // Runs even when currentBanner did not change. muted acts as the hidden flag, so the banner
        // is shown only when not muted.
        currentBanner.setBannerHidden(muted, bannerAnchor);
    }

    @Override
    public void onBannerFailed(AdProvider provider)
    {

    }

    @Override
    public void onBannerClicked(AdProvider provider)
    {

    }

    @Override
    public void onBannerDismissed(AdProvider provider)
    {

    }

    //banner callback
    @Override
    public void onBannerReload(AdProvider provider)
    {
        // Providers send clicks here, and the clicked provider loads a fresh banner.
        provider.loadBanner();
    }

    @Override
    public void onBannerError(AdProvider provider)
    {

    }

    //ngs callback
    @Override
    public void onAdReady(AdProvider provider)
    {

    }

    @Override
    public void onAdFailed(AdProvider provider)
    {

    }

    @Override
    public void onAdClicked(AdProvider provider)
    {

    }

    @Override
    public void onAdClosed(AdProvider provider)
    {
        // Reports the view, then reloads the same provider so it can be shown again.
        VectorAds.ngsViewWatched();
        provider.loadInterstitial();
    }

    //reward callback
    @Override
    public void onVideoReady(AdProvider provider)
    {

    }

    @Override
    public void onVideoFailed(AdProvider provider)
    {

    }

    @Override
    public void onVideoClicked(AdProvider provider)
    {

    }

    @Override
    public void onVideoRewarded(AdProvider provider, boolean successed)
    {
        // Passes on the provider's completion flag, then reloads that provider.
        VectorAds.rewardVideoWatched(successed);
        provider.loadReward();
    }

    public void onPause()
    {
        if (platforms == null)
        {
            return;
        }
        for (AdProvider provider : platforms.values())
        {
            provider.onActivityPause();
        }
    }

    public void onResume()
    {
        if (platforms == null)
        {
            return;
        }
        for (AdProvider provider : platforms.values())
        {
            provider.onActivityResume();
        }
    }

    /**
     * Banners are paused and resumed here in onStop and onStart, separately from the onPause and
     * onResume forwarding above.
     */
    public void onStop()
    {
        if (platforms == null)
        {
            return;
        }
        for (AdProvider provider : platforms.values())
        {
            provider.pauseBanner();
        }
    }

    public void onStart()
    {
        if (platforms == null)
        {
            return;
        }
        for (AdProvider provider : platforms.values())
        {
            provider.resumeBanner();
        }
    }

    /**
     * Releases every provider's banner resources, but the platforms map stays filled in.
     */
    public void onDestroy()
    {
        if (platforms == null)
        {
            return;
        }
        for (AdProvider provider : platforms.values())
        {
            provider.releaseBanner();
        }
    }
}
