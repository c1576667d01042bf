package com.vector.ads;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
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

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.vector.ads.admob.AdManager;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.gms.GmsHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game activity run by Robolectric, as a game hosts the library, with the calls into the game
 * and into Umeng recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng",
        shadows = {GameHost.ShadowMobclickAgent.class, GameHost.ShadowUMGameAgent.class})
public abstract class GameHost {

    static final String[][] SECTIONS = {
            {"am", "{'kp':1,'ids':['b','i','r'],'bawt':1,'ngswt':1,'avwt':1}"},
            {"fa", "{'kp':1,'ids':['b','i'],'bawt':1,'ngswt':1}"},
            {"ua", "{'kp':1,'ids':['game'],'avwt':1}"},
            {"vg", "{'kp':1,'ids':['app','ngs','video'],'ngswt':1,'avwt':1}"},
            {"al", "{'kp':1,'bawt':1,'ngswt':1,'avwt':1}"}};

    protected static final List<String> umeng = new ArrayList<>();
    protected final List<String> game = new ArrayList<>();
    protected ActivityController<Game> activity;

    public static class Game extends Activity {
        static String config;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            VectorAds.initAds(this, config, "ads", null);
            GmsHelper.initGms(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            VectorAds.onStart();
            GmsHelper.onStart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            VectorAds.onResume();
        }

        @Override
        protected void onPause() {
            VectorAds.onPause();
            super.onPause();
        }

        @Override
        protected void onStop() {
            VectorAds.onStop();
            GmsHelper.onStop();
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            VectorAds.onDestroy();
            super.onDestroy();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            GmsHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Before
    public void device() {
        umeng.clear();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        VectorAdsUnityHelper.callBack = (code, params) -> game.add(code + " " + params);
    }

    /** A config with "swt" on, the named sections on and the others off; ' stands for ". */
    protected static String config(String... on) {
        StringBuilder json = new StringBuilder("{'swt':{'kp':1,'re':10}");
        for (String[] section : SECTIONS) {
            boolean isOn = java.util.Arrays.asList(on).contains(section[0]);
            json.append(",'").append(section[0]).append("':").append(isOn ? section[1] : "{'kp':0}");
        }
        return json(json.append('}').toString());
    }

    protected static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    protected void start(String config) {
        Game.config = config;
        activity = Robolectric.buildActivity(Game.class).setup();
        idle();
    }

    protected void restart() {
        activity.pause().stop().destroy();
        start(Game.config);
    }

    protected static void addGoogleAccount(String name) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(name, "com.google"));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static String invoke(int code, String params) {
        String answer = VectorAds.invokeAds(code, params);
        idle();
        return answer;
    }

    protected Intent nextScreen() {
        return shadowOf(activity.get()).getNextStartedActivity();
    }

    protected static AdManager ads() throws ReflectiveOperationException {
        java.lang.reflect.Field field = VectorAds.class.getDeclaredField("adsController");
        field.setAccessible(true);
        return (AdManager) field.get(null);
    }

    /** The banner popup showing: "top am", "bottom al"..., or null. */
    protected static String banner() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            String provider = provider(root);
            if (provider != null) {
                int gravity = ((WindowManager.LayoutParams) root.getLayoutParams()).gravity;
                return ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "top " : "bottom ") + provider;
            }
        }
        return null;
    }

    private static String provider(View view) {
        String name = view.getClass().getName();
        for (String[] network : new String[][]{{"com.google", "am"}, {"com.facebook", "fa"}, {"com.applovin", "al"}}) {
            if (name.startsWith(network[0])) {
                return network[1];
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = provider(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        @Implementation
        protected static void onEvent(Context context, String eventId) {
            umeng.add("event " + eventId);
        }

        @Implementation
        protected static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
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
