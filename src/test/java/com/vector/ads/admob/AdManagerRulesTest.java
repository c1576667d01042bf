/*
 * Checks the AdManager rules with a running example game. The tests cover which configs loadConfig
 * accepts, how weights fill the queues, how the ready provider is found, and when a loaded banner
 * becomes current. Fake stands in for a provider with fixed weights and switchable readiness. Two
 * more tests drive the Unity and Vungle providers through invokeAds and check what reaches the
 * game.
 */
package com.vector.ads.admob;

import com.unity3d.ads.UnityAds;
import com.vector.ads.GameHost;
import com.vector.plugin.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ads jobs rest on. */
public class AdManagerRulesTest extends GameHost {

    /** A provider of all three formats with one weight, ready when told. */
    static class Fake extends AdProvider {
        /**
         * Answers both the interstitial and the reward readiness checks.
         */
        boolean ready;
        /**
         * Counts loadInterstitial calls, so the test can see which providers resetQueues loaded.
         */
        int loads;

        Fake(int weight) {
            bannerEnabled = interstitialEnabled = rewardEnabled = true;
            bannerWeight = interstitialWeight = rewardWeight = weight;
        }

        @Override
        public void loadInterstitial() {
            loads++;
        }

        @Override
        public boolean isInterstitialReady() {
            return ready;
        }

        @Override
        public boolean isRewardReady() {
            return ready;
        }
    }

    /**
     * Needs a started game, because the manager is built on the running activity.
     */
    private AdManager manager(String config) {
        AdManager manager = new AdManager(activity.get());
        manager.loadConfig(config);
        return manager;
    }

    @Test
    public void loadConfigRefusesBadConfigsAndTakesProvidersByTheirIds() throws Exception {
        start(config("am"));
        String all = config("am", "fa", "ua", "vg", "al");
        AdManager manager = new AdManager(activity.get());
        // An empty config is refused.
        assertFalse(manager.loadConfig(""));
        assertTrue(manager.loadConfig(all));
        assertEquals(new HashSet<>(Arrays.asList("am", "fa", "ua", "vg", "al")), manager.platforms.keySet());
        assertFalse(manager.adsRemoved);
        assertEquals(10, manager.refreshSeconds);
        // A manager that has loaded a config refuses a second one, and a fresh manager refuses a
        // config with an unknown section name.
        assertFalse(manager.loadConfig(all));
        assertFalse(new AdManager(activity.get()).loadConfig(all.replace("\"vg\"", "\"xx\"")));

        // A "kp" of 0 in "swt" removes ads.
        assertTrue(manager(all.replace("\"kp\":1,\"re\":10", "\"kp\":0,\"re\":3")).adsRemoved);
        // A "clsver" list holding this app's versionCode removes ads, while "x" does not; "re" of
        // 45 is taken, but 3 is expected to leave the refresh at 10.
        AdManager listed = manager(all.replace("\"re\":10", "\"re\":45,\"clsver\":[\""
                + Utility.getVersionCode(activity.get()) + "\"]"));
        assertTrue(listed.adsRemoved);
        assertEquals(45, listed.refreshSeconds);
        assertFalse(manager(all.replace("\"re\":10", "\"re\":45,\"clsver\":[\"x\"]")).adsRemoved);
        assertEquals(10, manager(all.replace("\"re\":10", "\"re\":3")).refreshSeconds);

        // With these id lists only "vg" and "al" are expected to be taken, and "al" carries no ids
        // at all.
        assertEquals(new HashSet<>(Arrays.asList("vg", "al")), manager(json("{'swt':{'kp':1},"
                + "'am':{'kp':1,'ids':['b','i']},'fa':{'kp':1,'ids':['b']},'ua':{'kp':1,'ids':['g','x']},"
                + "'vg':{'kp':1,'ids':['app','ngs']},'al':{'kp':1}}")).platforms.keySet());
        // Here "am" is switched off and the others carry unexpected id lists, so only "al" is
        // expected.
        assertEquals(Collections.singleton("al"), manager(json("{'swt':{'kp':1},"
                + "'am':{'kp':0,'ids':['b','i','r']},'fa':{'kp':1,'ids':['b','i','x']},'ua':{'kp':1},"
                + "'vg':{'kp':1,'ids':['a','b','c','d']},'al':{'kp':1}}")).platforms.keySet());

        // With the Facebook app gone, "fa" is expected to be left out.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.facebook.katana");
        assertFalse(manager(all).platforms.containsKey("fa"));
    }

    @Test
    public void queuesFollowWeightsAndTheReadyProviderIsFound() throws Exception {
        start(config("am"));
        AdManager manager = new AdManager(activity.get());
        // With weights 2, 1, 0 and -1, the test expects three banner entries, heavy twice in the
        // ngs queue, light once in the video queue, and one load for each provider except the one
        // at -1.
        Fake heavy = new Fake(2), light = new Fake(1), none = new Fake(0), off = new Fake(-1);
        manager.platforms = new HashMap<>();
        manager.platforms.put("heavy", heavy);
        manager.platforms.put("light", light);
        manager.platforms.put("none", none);
        manager.platforms.put("off", off);
        manager.resetQueues();
        assertEquals(3, manager.bannerQueue.size());
        assertEquals(2, Collections.frequency(manager.ngsQueue, heavy));
        assertEquals(1, Collections.frequency(manager.videoQueue, light));
        assertEquals(Arrays.asList(1, 1, 1, 0), Arrays.asList(heavy.loads, light.loads, none.loads, off.loads));

        Fake first = new Fake(1), second = new Fake(1);
        // Both queues are [light, first, heavy, second] with the index at 3. The ready provider at
        // index 3 comes first; otherwise light wins over first, which has the same weight, and
        // heavy wins over both by its weight of 2.
        manager.ngsQueue = Arrays.<AdProvider>asList(light, first, heavy, second);
        manager.videoQueue = manager.ngsQueue;
        manager.ngsIndex = manager.videoIndex = 3;
        assertNull(manager.findReadyNgs());
        second.ready = true;
        light.ready = true;
        assertSame(second, manager.findReadyNgs());
        assertSame(second, manager.findReadyVideo());
        second.ready = false;
        first.ready = true;
        assertSame(light, manager.findReadyNgs());
        assertSame(light, manager.findReadyVideo());
        heavy.ready = true;
        assertSame(heavy, manager.findReadyNgs());
        assertSame(heavy, manager.findReadyVideo());
        manager.removeAds();
        // Once ads are removed, neither lookup returns a provider, even though several are ready.
        assertNull(manager.findReadyNgs());
        assertNull(manager.findReadyVideo());
    }

    @Test
    public void loadedBannerBecomesCurrentAtItsIndexOrWithAHigherWeight() throws Exception {
        start(config("am"));
        AdManager manager = new AdManager(activity.get());
        Fake atIndex = new Fake(1), other = new Fake(1), heavier = new Fake(2);
        Fake weightZero = new Fake(0);
        // With an empty queue, any loaded banner becomes current, even one of weight 0.
        manager.bannerQueue = Collections.emptyList();
        manager.onBannerLoaded(weightZero);
        assertSame(weightZero, manager.currentBanner);
        manager.currentBanner = null;
        manager.bannerQueue = Arrays.<AdProvider>asList(atIndex, other, heavier);
        // With none current, other is taken; atIndex, at queue position 0, then replaces it and
        // keeps its place against other, until heavier wins by weight; once ads are removed, no
        // load changes it.
        manager.onBannerLoaded(other);
        assertSame(other, manager.currentBanner);
        manager.onBannerLoaded(atIndex);
        assertSame(atIndex, manager.currentBanner);
        manager.onBannerLoaded(other);
        assertSame(atIndex, manager.currentBanner);
        manager.onBannerLoaded(heavier);
        assertSame(heavier, manager.currentBanner);
        manager.adsRemoved = true;
        manager.onBannerLoaded(atIndex);
        assertSame(heavier, manager.currentBanner);
    }

    @Test
    public void videoClosedWithoutItsRewardReportsFalse() throws Exception {
        start(config("ua"));
        invoke(107, null);
        UnityAdsAd unity = (UnityAdsAd) ads().platforms.get("ua");
        unity.showReward();
        // A skipped finish is expected to add "1 false" after the "1 true" the game already
        // received.
        unity.adListener.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        assertEquals(Arrays.asList("1 true", "1 false"), game);
    }

    @Test
    public void vungleListenersActOnTheirOwnPlacement() throws Exception {
        start(config("vg"));
        // Each Vungle call is expected to give the game one answer for its own placement: "0 "
        // after 105, then "1 true" after 107.
        invoke(105, null);
        assertEquals(Collections.singletonList("0 "), game);
        invoke(107, null);
        assertEquals(Arrays.asList("0 ", "1 true"), game);
    }
}
