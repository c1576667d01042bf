/*
 * Hosts the ads and Play Games libraries the way a game would. onCreate first points the game
 * callback at a printer, then reads the ads config and calls VectorAds.initAds, then
 * GmsHelper.initGms. Each lifecycle step and every activity result is passed on to both libraries
 * or to VectorAds alone.
 */
package com.vector.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vector.ads.VectorAds;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.gms.GmsHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The game: sets the library going, forwards its lifecycle and prints each call it receives.
 * Its ads config is the file named by -Dconfig, example/ads.json by default.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Passed to initAds as the Firebase key for the ads config.
     */
    static final String FIREBASE_KEY = "ads_config";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initAds, so any call into the game made during setup already has somewhere to
        // go.
        VectorAdsUnityHelper.callBack = new VectorAdsUnityHelper.CallBack() {
            @Override
            public void invokeGame(int code, String params) {
                System.out.println("game <- " + code + " " + params);
            }
        };
        try {
            // Reads the whole file as UTF-8; a missing file becomes an IllegalStateException, so
            // onCreate fails and the activity's setup throws.
            String config = new String(Files.readAllBytes(Paths.get(
                    System.getProperty("config", "example/ads.json"))), StandardCharsets.UTF_8);
            VectorAds.initAds(this, config, FIREBASE_KEY, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
        // The library is paused before the activity itself, and it is stopped and destroyed before
        // the activity as well.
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
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both libraries, whatever its request code.
        VectorAds.onActivityResult(requestCode, resultCode, data);
        GmsHelper.onActivityResult(requestCode, resultCode, data);
    }
}
