// Stand-in for Umeng online config (not served here): its server is the JSON file named by the system property umeng.onlineconfig.
package com.umeng.onlineconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** One agent a process (an application); the listener hears on the main looper. */
public class OnlineConfigAgent {
    private static OnlineConfigAgent instance;

    private final Application application;
    private UmengOnlineConfigureListener listener;
    private JSONObject config;

    private OnlineConfigAgent(Application application) {
        this.application = application;
    }

    public static OnlineConfigAgent getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication()) {
            instance = new OnlineConfigAgent(ActivityThread.currentApplication());
        }
        return instance;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void removeOnlineConfigListener() {
        listener = null;
    }

    /** Reads the server file and hands it (null when there is none) to the listener. */
    public void updateOnlineConfig(Context context) {
        JSONObject data = null;
        try {
            data = new JSONObject(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("umeng.onlineconfig"))), StandardCharsets.UTF_8));
            config = data;
        } catch (Exception e) {
            // no server to answer
        }
        final JSONObject received = data;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataReceived(received);
                }
            }
        });
    }

    public JSONObject getConfigParamsJson(Context context) {
        return config;
    }
}
