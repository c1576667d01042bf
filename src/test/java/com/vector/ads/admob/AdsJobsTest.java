/*
 * Exercises the ad manager from the game's side through GameHost. A test starts the host with a
 * config built from provider keys, calls numbered jobs with invoke, and lets queued work run with
 * pass or idle. It then reads AdManager's fields, the text from banner(), the game's callback log
 * in game, and the umeng log. restart() checks what was saved with Utility.writePlatConfig or by
 * job 108, and start can be called again within one test to switch configs.
 */
package com.vector.ads.admob;

import android.content.Intent;

import com.vector.ads.GameHost;
import com.vector.plugin.Utility;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The ads jobs, each from the game's side. */
public class AdsJobsTest extends GameHost {

    @Test
    public void startBuildsProvidersFillsQueuesByWeightAndRefreshes() throws Exception {
        // The queue sizes asserted next (3 banner, 4 ngs, 4 video for five providers) depend on
        // what config() writes for these keys, so changing those entries changes the counts.
        start(config("am", "fa", "ua", "vg", "al"));
        AdManager ads = ads();
        assertEquals(new HashSet<>(Arrays.asList("am", "fa", "ua", "vg", "al")), ads.platforms.keySet());
        assertEquals(3, ads.bannerQueue.size());
        assertEquals(4, ads.ngsQueue.size());
        assertEquals(4, ads.videoQueue.size());
        // Both are asserted straight after start with no idle or pass, so start must leave an
        // interstitial and a video ready.
        assertEquals("true", invoke(104, null));
        assertEquals("true", invoke(106, null));
        pass(10);
        assertEquals(1, ads.ngsIndex);

        // a saved config wins over the default one
        Utility.writePlatConfig(activity.get(), "LC_TACTICS", config("ua"));
        // The config saved under LC_TACTICS must win on the next start, so only "ua" is built and
        // no banner text is reported.
        restart();
        assertEquals(Collections.singleton("ua"), ads().platforms.keySet());
        assertNull(banner());
    }

    @Test
    public void bannerShowsAtTheTopAndRotates() throws Exception {
        start(config("am", "al"));
        String first = banner();
        assertTrue(first, first.startsWith("top "));
        // With two banner providers, the banner after pass(20) must be the other one, and its text
        // must still begin with "top ", so rotation keeps the placement.
        pass(20);
        assertNotEquals(first, banner());
        assertTrue(banner().startsWith("top "));
    }

    @Test
    public void muteHidesTheBannerAndUnmuteShowsIt() throws Exception {
        start(config("am"));
        invoke(102, null);
        assertNull(banner());
        invoke(101, null);
        assertEquals("top am", banner());
    }

    @Test
    public void bannerPlaceIsKeptForTheNextBannerShown() throws Exception {
        start(config("am"));
        // Job 103 does not move the banner already on screen, which stays "top am"; the place
        // applies only once 102 hides it and 101 shows it again, giving "bottom am".
        invoke(103, "1");
        assertEquals("top am", banner());
        invoke(102, null);
        invoke(101, null);
        assertEquals("bottom am", banner());
        try {
            // A non-numeric place must throw NumberFormatException out of invoke, so the argument
            // is parsed as an integer and the error is not caught on the way.
            invoke(103, "bottom");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void interstitialShowsClosesAndLoadsTheNext() throws Exception {
        start(config("fa"));
        assertEquals("true", invoke(104, null));
        // Showing must leave exactly one game callback, "0 ", and 104 must answer "true" again
        // afterwards, so the next interstitial is loaded after this one closes.
        invoke(105, null);
        assertEquals(Collections.singletonList("0 "), game);
        assertEquals("true", invoke(104, null));

        // a second load while AdMob's is on its way does not make it ready
        start(config("am"));
        AdProvider admob = ads().platforms.get("am");
        // "am" loads are answered by a task posted to the main looper, so two calls in a row leave
        // it unready until idle runs that task.
        admob.loadInterstitial();
        admob.loadInterstitial();
        assertFalse(admob.isInterstitialReady());
        idle();
        assertEquals("true", invoke(104, null));
    }

    @Test
    public void rewardedVideoShowsRewardsAndLoadsTheNext() throws Exception {
        start(config("ua"));
        assertEquals("true", invoke(106, null));
        invoke(107, null);
        assertEquals(Collections.singletonList("1 true"), game);
        assertEquals("true", invoke(106, null));
    }

    @Test
    public void removedAdsStayRemovedAcrossARestart() throws Exception {
        start(config("am", "al"));
        // After 108 every ad job refuses: no banner, "false" from 104 and 106, refreshTask no
        // longer queued after pass(10), and LC_ADREMOVED saved as "yes", which restart() must
        // keep.
        invoke(108, null);
        assertNull(banner());
        assertEquals("false", invoke(104, null));
        assertEquals("false", invoke(106, null));
        pass(10);
        assertFalse(ads().handler.hasCallbacks(ads().refreshTask));
        assertEquals("yes", Utility.readPlatConfig(activity.get(), "LC_ADREMOVED", "no"));
        restart();
        assertNull(banner());
        assertEquals("false", invoke(104, null));
    }

    @Test
    public void homeSendsTheUserToTheHomeScreen() throws Exception {
        start(config("am"));
        invoke(115, null);
        Intent home = nextScreen();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void lifecycleReachesUmengAndTheProviders() throws Exception {
        start(config("am"));
        final List<String> calls = new ArrayList<>();
        // A provider put straight into platforms after start still gets lifecycle calls. Per the
        // expected list, pause reaches onActivityPause, stop pauseBanner, the start inside restart
        // resumeBanner, resume onActivityResume and destroy releaseBanner.
        ads().platforms.put("rec", new AdProvider() {
            @Override
            public void resumeBanner() {
                calls.add("start");
            }

            @Override
            public void onActivityResume() {
                calls.add("resume");
            }

            @Override
            public void onActivityPause() {
                calls.add("pause");
            }

            @Override
            public void pauseBanner() {
                calls.add("stop");
            }

            @Override
            public void releaseBanner() {
                calls.add("destroy");
            }
        });
        // Cleared so only the lifecycle below is counted; Umeng must get pause and resume but
        // nothing for stop, start or destroy.
        umeng.clear();
        activity.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "pause", "stop", "destroy"), calls);
        assertEquals(Arrays.asList("pause", "resume", "pause"), umeng);

        // each banner network closes its popup when the game is destroyed
        for (String network : new String[] {"am", "fa", "al"}) {
            start(config(network));
            // Destroying after a single-network start must leave no banner text for "am", "fa" and
            // "al" alike.
            activity.pause().stop().destroy();
            assertNull(network, banner());
        }
    }
}
