// Stand-in for the Facebook Audience Network SDK (served only as an AAR): loads fill for a non-empty placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(AdView.this, new AdError(1002, "empty placement id"));
                } else {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    /** A destroyed view reports nothing more. */
    public void destroy() {
        destroyed = true;
    }
}
