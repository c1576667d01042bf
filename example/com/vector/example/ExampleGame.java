/*
 * Runs the example game activity under Robolectric and drives it from system properties, printing
 * what happens after each step. setUpDevice prepares the package, Facebook and account state
 * before the activity is built. Then each whitespace-separated entry of -Dcalls goes through call:
 * all-digit names go to VectorAds.invokeAds, the rest to looper, lifecycle, Play Games or sign-in
 * actions. After each call, report idles the main looper and prints the answer, the Umeng calls
 * the shadows recorded in the shared umeng list, the banner and any screens started. screen stores
 * each sign-in intent in signInScreen, and a later signInResult call answers that intent.
 */
package com.vector.example;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.vector.ads.VectorAds;
import com.vector.gms.GmsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric and makes the calls of -Dcalls in order, printing what
 * came back after each. Run it with
 * mvn -q test -Dtest=ExampleGame -Dcalls='104 105 106 107 wait:30'
 * The device: -Daccount (a Google account, "" for none), -Dfacebook (the Facebook app installed),
 * -DversionCode, -Dumeng.appkey.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng",
        shadows = {ExampleGame.ShadowMobclickAgent.class, ExampleGame.ShadowUMGameAgent.class})
public class ExampleGame {

    /** The calls into Umeng not yet printed. */
    public static final List<String> umeng = new ArrayList<>();

    // The controller of the running activity; "restart" replaces it, so game.get() refers to the
    // newest instance.
    private ActivityController<ExampleGameActivity> game;
    // The last sign-in intent reported by screen; signInResult replies to it, so a sign-in screen
    // must have been reported before that call.
    private Intent signInScreen;

    @Test
    public void run() {
        setUpDevice();
        System.out.println("> start");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        report(null);
        // An empty -Dcalls still yields one empty string after the split, which the empty check
        // skips.
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            // A call that throws is reported as well, so the looper still runs and recorded Umeng
            // calls, banner and screens are printed before the next call.
            try {
                report(call(call));
            } catch (RuntimeException e) {
                System.out.println("throws " + e);
                report(null);
            }
        }
    }

    // Runs before the activity is built, so its onCreate already sees this version, app key,
    // Facebook package and account.
    private void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo self = packages.getInternalMutablePackageInfo(app.getPackageName());
        // A non-numeric -DversionCode throws NumberFormatException before the game starts.
        self.versionCode = Integer.parseInt(System.getProperty("versionCode", "1"));
        self.applicationInfo.metaData = new Bundle();
        self.applicationInfo.metaData.putString("UMENG_APPKEY", System.getProperty("umeng.appkey", "example-appkey"));
        // Boolean.parseBoolean is true only for "true" in any case, so -Dfacebook=yes counts as
        // not installed.
        if (Boolean.parseBoolean(System.getProperty("facebook", "true"))) {
            PackageInfo facebook = new PackageInfo();
            facebook.packageName = "com.facebook.katana";
            facebook.applicationInfo = new ApplicationInfo();
            facebook.applicationInfo.packageName = facebook.packageName;
            packages.installPackage(facebook);
        }
        String account = System.getProperty("account", "player@gmail.com");
        // An empty -Daccount leaves the device with no Google account.
        if (!account.isEmpty()) {
            shadowOf(AccountManager.get(app)).addAccount(new Account(account, "com.google"));
        }
    }

    /** Makes one call; answers what it returned, null for none. */
    private String call(String call) {
        // The limit of 2 splits only at the first colon: "updateScore:top:120" gives name
        // "updateScore" and arg "top:120"; with no colon, arg is null.
        String[] parts = call.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : null;
        if (parts[0].matches("\\d+")) {
            return VectorAds.invokeAds(Integer.parseInt(parts[0]), arg);
        }
        Activity activity = game.get();
        switch (parts[0]) {
            case "wait":
                // Advances the main looper's clock, running every task that falls due; "wait" with
                // no number makes parseLong throw, which run catches.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
                return null;
            case "restart":
                // The old activity goes through pause, stop and destroy, so its lifecycle calls
                // reach the library before the new instance is created.
                game.pause().stop().destroy();
                game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
                return null;
            case "updateScore":
                // arg "top:120" splits into board "top" and score 120; a missing second part
                // throws ArrayIndexOutOfBoundsException.
                String[] score = arg.split(":");
                GmsHelper.updateScore(Long.parseLong(score[1]), score[0]);
                return null;
            case "getScore":
                GmsHelper.getScore(arg);
                return null;
            case "gotoRank":
                // No argument passes the empty string as the leaderboard id.
                GmsHelper.gotoRank(activity, arg == null ? "" : arg, LeaderboardVariant.TIME_SPAN_ALL_TIME);
                return null;
            case "gotoAchievement":
                GmsHelper.gotoAchievement(activity);
                return null;
            case "updateArchive":
                GmsHelper.updateArchive(arg);
                return null;
            case "gameSignIn":
                GmsHelper.gameSignIn();
                return null;
            case "getUserName":
                return GmsHelper.getUserName();
            case "signInResult":
                // the user leaves the sign-in screen: "ok" having added a Google account,
                // anything else cancelled
                boolean ok = "ok".equals(arg);
                // A Google account is added only when none exists, so the account is there when
                // the result arrives and is never added twice.
                AccountManager accounts = AccountManager.get(activity);
                if (ok && accounts.getAccountsByType("com.google").length == 0) {
                    shadowOf(accounts).addAccount(new Account("player@gmail.com", "com.google"));
                }
                shadowOf(activity).receiveResult(signInScreen, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                return null;
            default:
                throw new IllegalArgumentException("unknown call " + call);
        }
    }

    /** Lets the main looper run, then prints the answer, the banner and the screens started. */
    private void report(String answer) {
        // Runs the tasks already due on the main looper, without moving its clock, so delayed
        // tasks stay pending.
        shadowOf(Looper.getMainLooper()).idle();
        if (answer != null) {
            System.out.println("answer: " + answer);
        }
        String banner = banner(game.get());
        for (String call : umeng) {
            System.out.println("umeng <- " + call);
        }
        // Cleared so the next report shows only the Umeng calls made since this one.
        umeng.clear();
        System.out.println(banner == null ? "banner: none" : "banner: showing " + banner);
        Intent started;
        // Each started intent is taken off the queue once, so every screen is printed a single
        // time.
        while ((started = shadowOf(game.get()).getNextStartedActivity()) != null) {
            System.out.println("screen: " + screen(started));
        }
    }

    /**
     * The banner popup showing over this activity, as "top am" or "bottom fa", or null. A popup
     * window takes the context of its banner view, which is the activity that made it; popups of
     * another activity are not this activity's.
     */
    public static String banner(Activity activity) {
        // Scans every window root and returns the first one that both holds an ad view and belongs
        // to this activity.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            String provider = provider(root);
            if (provider != null && root.getContext() == activity) {
                int gravity = ((WindowManager.LayoutParams) root.getLayoutParams()).gravity;
                // Only the vertical bits of the gravity count: Gravity.TOP |
                // Gravity.CENTER_HORIZONTAL gives "top", any other vertical gravity, or none,
                // gives "bottom".
                return ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "top " : "bottom ") + provider;
            }
        }
        return null;
    }

    /** The ad network whose banner view the window holds, or null. */
    private static String provider(View view) {
        // The view itself is matched first by class-name prefix, then its children depth-first in
        // child order, so the first match in that order wins.
        String name = view.getClass().getName();
        if (name.startsWith("com.google.android.gms.ads")) {
            return "am";
        } else if (name.startsWith("com.facebook.ads")) {
            return "fa";
        } else if (name.startsWith("com.applovin")) {
            return "al";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String found = provider(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String screen(Intent intent) {
        // String.valueOf turns a missing action into "null", so the comparisons below cannot throw
        // and such an intent prints as "null".
        String action = String.valueOf(intent.getAction());
        // The home category is checked before any action.
        if (intent.hasCategory(Intent.CATEGORY_HOME)) {
            return "home";
        } else if (action.equals(ConnectionResult.ACTION_SIGN_IN)) {
            // Kept for a later signInResult call, which answers this intent.
            signInScreen = intent;
            return "sign-in";
        } else if (action.equals(Achievements.ACTION_VIEW)) {
            // Without an "unlocked" extra, the list prints as "null".
            return "achievements, unlocked " + intent.getStringArrayListExtra("unlocked");
        } else if (action.equals(Leaderboards.ACTION_VIEW)) {
            String board = intent.getStringExtra("leaderboard");
            return "leaderboard " + (board == null ? "(all)" : board);
        }
        return action;
    }

    /** Umeng's analytics jar keeps its events to itself: these shadows show what reaches it. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Each method replaces the jar's and records the call in the shared umeng list, which
         * report prints and clears.
         */
        @Implementation
        protected static void onEvent(Context context, String eventId) {
            umeng.add("event " + eventId);
        }

        @Implementation
        protected static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
            // Only the event id and value are recorded; the map's contents are not.
            umeng.add("event " + eventId + " " + value);
        }

        @Implementation
        protected static void onResume(Context context) {
            umeng.add("resume");
        }

        @Implementation
        protected static void onPause(Context context) {
            umeng.add("pause");
        }
    }

    // Level starts, failures and finishes are recorded by level name, in the order the game makes
    // them.
    @Implements(UMGameAgent.class)
    public static class ShadowUMGameAgent {
        @Implementation
        protected static void startLevel(String level) {
            umeng.add("start " + level);
        }

        @Implementation
        protected static void failLevel(String level) {
            umeng.add("fail " + level);
        }

        @Implementation
        protected static void finishLevel(String level) {
            umeng.add("finish " + level);
        }
    }
}
