/*
 * Adapts the AppLovin SDK to AdProvider under the key "al": a banner view shown in a PopupWindow
 * over the activity's root view, an interstitial dialog, and an incentivized interstitial for
 * rewards. Each SDK listener forwards its event to the bannerCallback, interstitialCallback or
 * rewardCallback field inherited from AdProvider. Error code 204 sets a format's availability flag
 * to false, and loads for that format return early until updateConfig sets the flag back. context
 * is cast to Activity for popup placement and UI-thread work.
 */
package com.vector.ads.admob;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.vector.ads.ADlogout;

import org.json.JSONObject;

public class AppLovinAdapter extends AdProvider
{
    AppLovinAdView bannerView;
    PopupWindow bannerPopup;
    //ngs
    AppLovinInterstitialAdDialog interstitialAd;
    //reward
    AppLovinIncentivizedInterstitial incentivizedAd;

    /**
     * Set in adReceived and cleared in loadBanner and destroyBanner. It controls both
     * isBannerReady and whether setBannerHidden does anything.
     */
    boolean bannerLoaded = false;
    /**
     * Cleared in showReward, set when playback ends, and reported when the video is hidden.
     */
    boolean videoCompleted = false;

    //platform status
    boolean bannerAvailable = true;
    /**
     * Each flag is cleared only by error code 204 and set back to true by updateConfig.
     */
    boolean ngsAvailable = true;
    boolean videoAvailable = true;

    @Override
    public String getName()
    {
        return "al";
    }

    /**
     * An anchor of 0 places the popup at the top. Any other value, such as 1 or -1, places it at
     * the bottom.
     */
    private void showBanner(float anchor)
    {
        if (bannerPopup == null)
        {
            return;
        }
        if (anchor == 0)
        {
            bannerPopup.showAtLocation((((Activity)context).getWindow().getDecorView().getRootView()), Gravity.TOP, 0, 0);
        }else
        {
            bannerPopup.showAtLocation((((Activity)context).getWindow().getDecorView().getRootView()), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The popup is full width, and its height is the SDK banner height converted from dp to
     * pixels.
     */
    private void createBannerPopup()
    {
        //create popup window
        bannerPopup = new PopupWindow(bannerView, WindowManager.LayoutParams.FILL_PARENT,
                AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.BANNER.getHeight())
        );

        // Copies the activity window's flags onto the content view's system UI visibility before
        // the layout type is set.
        int flag = ((Activity) context).getWindow().getAttributes().flags;
        bannerPopup.getContentView().setSystemUiVisibility(flag);
        setPopupLayoutType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    // Called when the banner ad finishes loading
    AppLovinAdLoadListener bannerLoadListener = new AppLovinAdLoadListener()
    {
        // Marks the banner ready before calling back, so the manager's setBannerHidden calls in
        // onBannerLoaded are not dropped.
        public void adReceived(final AppLovinAd ad)
        {
            bannerLoaded = true;
            bannerCallback.onBannerLoaded(AppLovinAdapter.this);
            ADlogout.info("AppLovin Banner Received");
        }

        public void failedToReceiveAd(int errorCode)
        {
            // Only code 204 disables banners. Other error codes leave later loadBanner calls free
            // to retry.
            if (errorCode == 204)
            {
                bannerAvailable = false;
            }
            bannerCallback.onBannerError(AppLovinAdapter.this);
            ADlogout.info("AppLovin Banner Received Failed");
        }
    };

    // Called when the ad object needs to handle a click
    AppLovinAdClickListener bannerClickListener = new AppLovinAdClickListener()
    {
        public void adClicked(AppLovinAd ad)
        {
            // Clicks go through onBannerReload, and the manager answers by reloading this banner.
            bannerCallback.onBannerReload(AppLovinAdapter.this);
            ADlogout.info("AppLovin Banner Click");
        }
    };

    AppLovinAdLoadListener ngsLoadListener = new AppLovinAdLoadListener()
    {
        public void adReceived(final AppLovinAd ad)
        {
            interstitialCallback.onAdReady(AppLovinAdapter.this);
            ADlogout.info("AppLovin NGS Received");
        }

        public void failedToReceiveAd(int errorCode)
        {
            if (errorCode == 204)
            {
                ngsAvailable = false;
            }
            interstitialCallback.onAdFailed(AppLovinAdapter.this);
            ADlogout.info("AppLovin NGS Received Failed");
        }
    };

    AppLovinAdClickListener ngsClickListener = new AppLovinAdClickListener()
    {
        public void adClicked(AppLovinAd ad)
        {
            interstitialCallback.onAdClicked(AppLovinAdapter.this);
            ADlogout.info("AppLovin NGS Click");
        }
    };

    AppLovinAdDisplayListener ngsDisplayListener = new AppLovinAdDisplayListener()
    {
        public void adDisplayed(AppLovinAd ad)
        {
        }

        public void adHidden(final AppLovinAd ad)
        {
            // The manager answers by reloading this provider's interstitial.
            interstitialCallback.onAdClosed(AppLovinAdapter.this);
            ADlogout.info("AppLovin NGS Dismiss");
        }
    };

    AppLovinAdLoadListener videoLoadListener = new AppLovinAdLoadListener()
    {
        public void adReceived(final AppLovinAd ad)
        {
            rewardCallback.onVideoReady(AppLovinAdapter.this);
            ADlogout.info("AppLovin AV Received");
        }

        public void failedToReceiveAd(int errorCode)
        {
            if (errorCode == 204)
            {
                videoAvailable = false;
            }
            rewardCallback.onVideoFailed(AppLovinAdapter.this);
            ADlogout.info("AppLovin AV Received Failed");
        }
    };

    AppLovinAdClickListener videoClickListener = new AppLovinAdClickListener()
    {
        public void adClicked(AppLovinAd ad)
        {
            rewardCallback.onVideoClicked(AppLovinAdapter.this);
            ADlogout.info("AppLovin AV Click");
        }
    };

    AppLovinAdDisplayListener videoDisplayListener = new AppLovinAdDisplayListener()
    {
        public void adDisplayed(AppLovinAd ad)
        {
        }

        public void adHidden(final AppLovinAd ad)
        {
            // Reports the value set by videoPlaybackEnded. If playback never ended, it is still
            // the false set in showReward.
            rewardCallback.onVideoRewarded(AppLovinAdapter.this, videoCompleted);
            ADlogout.info("AppLovin NGS Dismiss");
        }
    };

    AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener()
    {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad)
        {
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean isFullyWatched)
        {
            videoCompleted = isFullyWatched;
        }
    };

    @Override
    public void setBannerHidden(final boolean hidden, final float anchor)
    {
        // Show or hide requests made before the banner loads are dropped. onBannerLoaded calls
        // this method again once it has loaded.
        if (bannerLoaded == false)
        {
            return;
        }
        ((Activity)context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Acts only on a change of state: it hides only a showing popup and shows only a
                // hidden one, pausing or resuming the view along with it.
                if (hidden == true && bannerPopup != null && bannerPopup.isShowing() == true)
                {
                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();
                    bannerView.pause();
                } else if (hidden == false && bannerPopup != null && bannerPopup.isShowing() == false)
                {
                    bannerView.resume();
                    showBanner(anchor);
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.requestLayout();
                    bannerView.requestFocus();
                }
            }
        });
    }

    @Override
    public boolean updateConfig(AdManager manager, JSONObject jsonObject)
    {
        // The old banner and popup are destroyed before the base config update runs.
        if (bannerView != null)
        {
            this.destroyBanner();
        }
        boolean succeed = super.updateConfig(manager, jsonObject);
        if (succeed)
        {
            bannerView = null;
            // All three formats are enabled no matter what the config says. Resetting the
            // availability flags lets formats that earlier failed with 204 be tried again.
            this.bannerEnabled = true;
            this.interstitialEnabled = true;
            this.rewardEnabled = true;

            videoCompleted = false;
            bannerAvailable = true;
            ngsAvailable = true;
            videoAvailable = true;

            AppLovinSdk.initializeSdk(context);
            return true;
        }
        return false;
    }

    @Override
    public void loadBanner()
    {
        // Replaces any existing view and popup. bannerLoaded stays false until adReceived.
        this.destroyBanner();

        if (bannerAvailable == false)
        {
            return;
        }

        bannerLoaded = false;

        bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, context);
        bannerView.setAdLoadListener(bannerLoadListener);
        bannerView.setAdClickListener(bannerClickListener);

        // The popup is built before the ad request, so it already exists when the manager asks to
        // show the banner.
        createBannerPopup();
        bannerView.loadNextAd();
        bannerView.setFocusable(true);
        bannerView.setBackgroundColor(Color.TRANSPARENT);
        ADlogout.info("AppLovin Banner request");
    }

    @Override
    public boolean isBannerReady()
    {
        return bannerLoaded;
    }

    @Override
    public void destroyBanner()
    {
        if (bannerPopup != null)
        {
            bannerPopup.dismiss();
        }
        if (bannerView != null)
        {
            bannerView.destroy();
            ViewParent viewGroup = bannerView.getParent();
            if (viewGroup != null && viewGroup instanceof ViewGroup)
            {
                ((ViewGroup)viewGroup).removeView(bannerView);
            }
        }
        bannerLoaded = false;
        bannerView = null;
        bannerPopup = null;
    }

    @Override
    public void pauseBanner()
    {

    }

    @Override
    public void resumeBanner()
    {

    }

    @Override
    public void releaseBanner()
    {
        this.destroyBanner();
    }

    /**
     * Returns false until loadInterstitial has created the dialog.
     */
    @Override
    public boolean isInterstitialReady()
    {
        if (interstitialAd == null)
        {
            return false;
        }
        return interstitialAd.isAdReadyToDisplay();
    }

    @Override
    public void loadInterstitial()
    {
        if (ngsAvailable == false)
        {
            return;
        }
        // Each call replaces interstitialAd with a newly created dialog and attaches the three
        // listeners to it.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        interstitialAd.setAdLoadListener(ngsLoadListener);
        interstitialAd.setAdDisplayListener(ngsDisplayListener);
        interstitialAd.setAdClickListener(ngsClickListener);
    }

    @Override
    public void showInterstitial()
    {
        if (this.isInterstitialReady())
        {
            interstitialAd.show();
        }
    }

    @Override
    public boolean isRewardReady()
    {
        if (incentivizedAd == null)
        {
            return false;
        }
        return incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    public void loadReward()
    {
        if (videoAvailable == false)
        {
            return;
        }
        // Each call creates a new incentivized ad, and preload reports back through
        // videoLoadListener.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(context);
        incentivizedAd.preload(videoLoadListener);
        ADlogout.info("Applovin AV Requested");
    }

    @Override
    public void showReward()
    {
        if (this.isRewardReady())
        {
            // Cleared before showing, so an earlier video's result cannot carry over to this one.
            videoCompleted = false;
            incentivizedAd.show(context, null, videoPlaybackListener,
                    videoDisplayListener, videoClickListener);
        }
    }

}
