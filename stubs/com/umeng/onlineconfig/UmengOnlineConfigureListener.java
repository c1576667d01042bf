// Stand-in for Umeng online config (not served here): its server is the JSON file named by the system property umeng.onlineconfig.
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
