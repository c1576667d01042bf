/*
 * Wraps Umeng game analytics and Umeng online config. The constructor starts the agent and
 * requests online config; when data arrives, the listener runs on the UI thread, removes itself
 * and keeps the JSON for getOnlineConfig. Unless the app's version code is listed in the
 * "maskvers" array, it then reloads the ads from the "ads" string and saves that string when the
 * reload succeeds. The other methods pass events, level progress and lifecycle calls straight to
 * the Umeng agents.
 */
package com.vector.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;
import com.vector.ads.ADlogout;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengAnalytics {

    Context context;
    JSONObject onlineConfig;
    Handler handler = new Handler();

    public UmengAnalytics(Context context) {
        this.context = context;

        UMGameAgent.setDebugMode(false);
        UMGameAgent.init(context);

        OnlineConfigAgent.getInstance().setOnlineConfigListener(configListener);
        // The listener is registered before the update request so that an early reply is not
        // missed.
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
    }

    UmengOnlineConfigureListener configListener = new UmengOnlineConfigureListener() {

        @Override
        public void onDataReceived(final JSONObject data) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // A null payload returns before the listener is removed, so a later update can
                    // still deliver data.
                    if (data == null) {
                        return;
                    }
                    OnlineConfigAgent.getInstance().removeOnlineConfigListener();

                    // Stored before the mask check, so getOnlineConfig serves this data even for a
                    // masked version.
                    UmengAnalytics.this.onlineConfig = data;

                    try {
                        // getString throws when "maskvers" is absent; the exception is printed and
                        // processing continues to the ads step.
                        String um_mask_version = UmengAnalytics.this.onlineConfig.getString("maskvers");
                        if (!TextUtils.isEmpty(um_mask_version)) {
                            JSONArray ja = new JSONArray(um_mask_version);
                            String ver = Utility.getVersionCode(UmengAnalytics.this.context);
                            for (int i = 0; i < ja.length(); i++) {
                                if (ja.getString(i).equals(ver)) {
                                    // 过滤版本
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        // A missing "ads" key likewise throws and is only printed, leaving the ad
                        // config unchanged.
                        String ads_config = UmengAnalytics.this.onlineConfig.getString("ads");
                        if (!TextUtils.isEmpty(ads_config)) {

                            //refresh ads
                            if (VectorAds.reInitAdsPkg(ads_config)) {

                                // reInit succeed
                                ADlogout.info("read from um:");
                                ADlogout.info(ads_config);

                                //resave json
                                Utility.writePlatConfig(UmengAnalytics.this.context, "LC_TACTICS", ads_config);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };

    public void resume() {
        UMGameAgent.onResume(context);
    }

    public void logEvent(String event_id) {
        MobclickAgent.onEvent(context, event_id);
    }

    public void logEventValue(String eventId, int value) {
        MobclickAgent.onEventValue(context, eventId, null, value);
    }

    public void pause() {
        UMGameAgent.onPause(context);
    }

    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    public void failLevel(String level) {
        UMGameAgent.failLevel(level);
    }

    public void finishLevel(String level) {
        UMGameAgent.finishLevel(level);
    }

    /**
     * When the listener has delivered nothing, falls back to the agent's stored parameters and
     * keeps them in onlineConfig. Returns an empty string when there is no config or the key is
     * missing.
     */
    public String getOnlineConfig(String key) {
        if (onlineConfig == null) {
            onlineConfig = OnlineConfigAgent.getInstance().getConfigParamsJson(context);
        }
        if (onlineConfig == null) {
            return "";
        }
        try {
            return onlineConfig.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

}
