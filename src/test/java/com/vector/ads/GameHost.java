/*
 * Base for Robolectric tests that run the example game the way a game hosts the ads library.
 * Before each test it clears the shared Umeng log and installs the Facebook package. config builds
 * an ads config from named sections, and start writes it to a temporary file that -Dconfig points
 * at before building the activity. After setup the game callback is replaced with one that records
 * into game. The other helpers run the main looper, make calls and read the private adsController.
 */
package com.vector.ads;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vector.ads.admob.AdManager;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.example.ExampleGame;
import com.vector.example.ExampleGameActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example game run by Robolectric, as a game hosts the library, with the calls into the game
 * and into Umeng recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng",
        shadows = {ExampleGame.ShadowMobclickAgent.class, ExampleGame.ShadowUMGameAgent.class})
public abstract class GameHost {

    // Each provider's section as it appears when switched on; a section switched off becomes
    // {'kp':0}.
    static final String[][] SECTIONS = {
            {"am", "{'kp':1,'ids':['b','i','r'],'bawt':1,'ngswt':1,'avwt':1}"},
            {"fa", "{'kp':1,'ids':['b','i'],'bawt':1,'ngswt':1}"},
            {"ua", "{'kp':1,'ids':['game'],'avwt':1}"},
            {"vg", "{'kp':1,'ids':['app','ngs','video'],'ngswt':1,'avwt':1}"},
            {"al", "{'kp':1,'bawt':1,'ngswt':1,'avwt':1}"}};

    // The same list the ExampleGame shadows write into.
    protected static final List<String> umeng = ExampleGame.umeng;
    // Each call into the game as "code params", for example "1 true".
    protected final List<String> game = new ArrayList<>();
    protected ActivityController<ExampleGameActivity> activity;

    @Before
    public void device() {
        // Cleared because the static list would otherwise carry one test's Umeng calls into the
        // next.
        umeng.clear();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
    }

    /** A config with "swt" on, the named sections on and the others off; ' stands for ". */
    protected static String config(String... on) {
        // config("am") gives {"swt":{"kp":1,"re":10},"am":{...},"fa":{"kp":0},...}, with sections
        // in the order of SECTIONS. Names not listed there are ignored.
        StringBuilder json = new StringBuilder("{'swt':{'kp':1,'re':10}");
        for (String[] section : SECTIONS) {
            boolean isOn = java.util.Arrays.asList(on).contains(section[0]);
            json.append(",'").append(section[0]).append("':").append(isOn ? section[1] : "{'kp':0}");
        }
        return json(json.append('}').toString());
    }

    protected static String json(String singleQuoted) {
        // Every apostrophe becomes a double quote, so values cannot contain one.
        return singleQuoted.replace('\'', '"');
    }

    /** Starts the example game with this ads config, its calls into the game recorded. */
    protected void start(String config) throws IOException {
        File file = File.createTempFile("ads", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        // Read by the activity's onCreate when startAgain builds it.
        System.setProperty("config", file.getPath());
        startAgain();
    }

    protected void startAgain() {
        activity = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Replaced only after setup returns, so calls made during onCreate go to the activity's
        // printer and are not recorded.
        VectorAdsUnityHelper.callBack = (code, params) -> game.add(code + " " + params);
        idle();
    }

    protected void restart() {
        // The old instance runs its pause, stop and destroy before the new one is built.
        activity.pause().stop().destroy();
        startAgain();
    }

    protected String banner() {
        return ExampleGame.banner(activity.get());
    }

    protected static void addGoogleAccount(String name) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(name, "com.google"));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pass(int seconds) {
        // Moves the looper clock forward, running the delayed tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static String invoke(int code, String params) {
        String answer = VectorAds.invokeAds(code, params);
        // Runs the work the call posted, so its effects are visible before the answer reaches the
        // test.
        idle();
        return answer;
    }

    protected Intent nextScreen() {
        return shadowOf(activity.get()).getNextStartedActivity();
    }

    protected static AdManager ads() throws ReflectiveOperationException {
        // Reads the static field by reflection; it is null when nothing has set it yet.
        java.lang.reflect.Field field = VectorAds.class.getDeclaredField("adsController");
        field.setAccessible(true);
        return (AdManager) field.get(null);
    }
}
