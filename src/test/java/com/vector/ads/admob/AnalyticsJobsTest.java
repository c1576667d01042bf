/*
 * Checks analytics and online values by serving Umeng's online config and Firebase's remote config
 * from temporary JSON files, whose paths are put in system properties before the host starts.
 * Values are then read back through numbered jobs. A remote ad config found there must replace the
 * running platforms and be saved under LC_TACTICS, unless the app's version code is listed in the
 * matching mask.
 */
package com.vector.ads.admob;

import com.vector.ads.GameHost;
import com.vector.plugin.Utility;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Analytics, online values and remote ads configs, with the Umeng and Firebase servers as files. */
public class AnalyticsJobsTest extends GameHost {

    /** Points the named server at a file holding the JSON. */
    private static void server(String property, String json) throws IOException {
        File file = File.createTempFile(property, ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The property holds the file's path, not the JSON; noServers clears both properties after
        // each test so the next test starts with no server.
        System.setProperty(property, file.getPath());
    }

    /** The JSON text of a string value. */
    private static String quoted(String text) {
        // Escapes quotes so a whole config can be nested as a JSON string value, as the "ads" and
        // "ads_config" entries below need.
        return org.json.JSONObject.quote(text);
    }

    @After
    public void noServers() {
        System.clearProperty("umeng.onlineconfig");
        System.clearProperty("firebase.remoteconfig");
    }

    @Test
    public void eventsAndLevelsReachUmeng() throws Exception {
        start(config("am"));
        umeng.clear();
        invoke(109, "shop");
        invoke(110, "1");
        invoke(111, "1");
        invoke(112, "2");
        invoke(114, "{\"event\":\"coins\",\"num\":3}");
        assertEquals(Arrays.asList("event shop", "start 1", "fail 1", "finish 2", "event coins 3"), umeng);
    }

    @Test
    public void malformedEventValueIsOnlyLogged() throws Exception {
        start(config("am"));
        umeng.clear();
        // Without "num", or when the value is not JSON at all, 114 answers "VectorAds" instead of
        // throwing, and nothing reaches umeng.
        assertEquals("VectorAds", invoke(114, "{\"event\":\"coins\"}"));
        invoke(114, "coins");
        assertTrue(umeng.isEmpty());
    }

    @Test
    public void onlineValuesComeFromUmengAndFirebase() throws IOException {
        server("umeng.onlineconfig", "{\"coins\": \"5\"}");
        server("firebase.remoteconfig", "{\"greeting\": \"hello\"}");
        start(config("am"));
        assertEquals("5", invoke(113, "coins"));
        // A key absent from the served file gives an empty string, not null, for both 113 and 200.
        assertEquals("", invoke(113, "gems"));
        assertEquals("hello", invoke(200, "greeting"));
        assertEquals("", invoke(200, "gems"));
    }

    @Test
    public void remoteAdsConfigReplacesTheRunningOneAndIsSaved() throws Exception {
        server("umeng.onlineconfig", "{\"ads\": " + quoted(config("al")) + ", \"coins\": \"5\"}");
        start(config("ua"));
        assertTrue(ads().platforms.containsKey("al"));
        assertEquals(config("al"), Utility.readPlatConfig(activity.get(), "LC_TACTICS", null));
        assertEquals("5", invoke(113, "coins"));

        // With Umeng's file gone, restart sees only Firebase, whose config sits under "ads_config"
        // rather than "ads".
        System.clearProperty("umeng.onlineconfig");
        server("firebase.remoteconfig", "{\"ads_config\": " + quoted(config("fa")) + "}");
        restart();
        assertTrue(ads().platforms.containsKey("fa"));
        assertEquals(config("fa"), Utility.readPlatConfig(activity.get(), "LC_TACTICS", null));
    }

    @Test
    public void maskedVersionsIgnoreRemoteAdsConfigs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 7;
        // Each mask is itself a string holding a JSON array, here ["7"] for Umeng and ["6","7"]
        // for Firebase; version 7 is in both, so neither remote config is applied or saved.
        server("umeng.onlineconfig", "{\"ads\": " + quoted(config("al")) + ", \"maskvers\": \"[\\\"7\\\"]\"}");
        server("firebase.remoteconfig", "{\"ads_config\": " + quoted(config("fa"))
                + ", \"ads_config_maskvers\": \"[\\\"6\\\",\\\"7\\\"]\"}");
        start(config("ua"));
        assertEquals(Collections.singleton("ua"), ads().platforms.keySet());
        assertNull(Utility.readPlatConfig(activity.get(), "LC_TACTICS", null));
    }
}
