/*
 * Keeps the context for Facebook app events; logger starts as null.
 */
package com.vector.ads.analytics;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class FacebookAnalytics {

    Context context;
    AppEventsLogger logger = null;

    public FacebookAnalytics(Context context) {
        this.context = context;
    }

}
