/*
 * Adapts the Facebook Audience Network SDK to AdProvider under the key "fa" for banners and
 * interstitials; updateConfig turns rewards off. Configuration succeeds only when the base update
 * succeeds, BasePlatform.isFacebookEnable returns true, and an "ids" array holds exactly two
 * placements: index 0 for the banner and index 1 for the interstitial. The banner sits in a
 * PopupWindow over the activity's root view, and the SDK listeners forward events to the callback
 * fields inherited from AdProvider. Most SDK calls are wrapped in try/catch, and failures are
 * logged.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdSize;
import com.vector.ads.ADlogout;
import com.vector.plugin.BasePlatform;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAdapter extends AdProvider
{
    AdView bannerView;
    PopupWindow bannerPopup;
    InterstitialAd interstitialAd;
    /**
     * Set only by onAdLoaded while a banner view exists, and cleared by updateConfig, loadBanner
     * and destroyBanner.
     */
    boolean bannerLoaded;
    /**
     * Filled in from the "ids" array in updateConfig.
     */
    String placementBanner;
    String placementNgs;

    @Override
    public String getName()
    {
        return "fa";
    }

    /**
     * Has no null check. The only caller, setBannerHidden, checks bannerPopup before calling it.
     */
    private void showBanner(float anchor)
    {
        if (anchor == 0)
        {
            bannerPopup.showAtLocation((((Activity)context).getWindow().getDecorView().getRootView()), Gravity.TOP, 0, 0);
        }else
        {
            bannerPopup.showAtLocation((((Activity)context).getWindow().getDecorView().getRootView()), Gravity.BOTTOM, 0, 0);
        }
    }

    private void createBannerPopup()
    {
        // The popup height comes from the Google Mobile Ads AdSize.BANNER, converted to pixels for
        // this context.
        int height = AdSize.BANNER.getHeightInPixels(context);
        bannerPopup = new PopupWindow(bannerView, WindowManager.LayoutParams.FILL_PARENT,
                height
        );

        // Copies the activity window's flags onto the content view's system UI visibility.
        int flag = ((Activity)context).getWindow().getAttributes().flags;
        bannerPopup.getContentView().setSystemUiVisibility(flag);
        setPopupLayoutType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    AdListener bannerListener = new AdListener()
    {
        @Override
        public void onError(Ad ad, AdError adError)
        {
            bannerCallback.onBannerError(FacebookAdapter.this);
            ADlogout.info("FB Banner Received Failed");
        }

        @Override
        public void onAdLoaded(Ad ad)
        {
            // A load that finishes after destroyBanner has cleared the view is logged and does not
            // mark the banner ready.
            if (bannerView != null)
            {
                bannerLoaded = true;
                bannerCallback.onBannerLoaded(FacebookAdapter.this);
            }else
            {
                ADlogout.info("FB Banner Received Error");
            }
            ADlogout.info("FB Banner Received");
        }

        @Override
        public void onAdClicked(Ad ad)
        {
            // Clicks go through onBannerReload, and the manager answers by reloading this banner.
            bannerCallback.onBannerReload(FacebookAdapter.this);
            ADlogout.info("FB Banner Click");
        }

        @Override
        public void onLoggingImpression(Ad ad)
        {
            ADlogout.info("FB Banner onLoggingImpression");
        }
    };

    InterstitialAdListener interstitialListener = new InterstitialAdListener()
    {
        @Override
        public void onInterstitialDisplayed(Ad ad)
        {

        }

        @Override
        public void onInterstitialDismissed(Ad ad)
        {
            ADlogout.info("FB NGS Dismiss");
            // The manager answers by reloading this interstitial, and loadInterstitial reuses the
            // same instance.
            interstitialCallback.onAdClosed(FacebookAdapter.this);
        }

        @Override
        public void onError(Ad ad, AdError adError)
        {
            ADlogout.info("FB ngs Received Failed");
            interstitialCallback.onAdFailed(FacebookAdapter.this);
        }

        @Override
        public void onAdLoaded(Ad ad)
        {
            ADlogout.info("FB NGS Received");
            interstitialCallback.onAdReady(FacebookAdapter.this);
        }

        @Override
        public void onAdClicked(Ad ad)
        {
            ADlogout.info("FB NGS Click");
            interstitialCallback.onAdClicked(FacebookAdapter.this);
        }

        @Override
        public void onLoggingImpression(Ad ad)
        {
            ADlogout.info("FB NGS onLoggingImpression");
        }
    };

    @Override
    public void setBannerHidden(final boolean hidden, final float anchor)
    {
        // Requests made before a banner has loaded are dropped. onBannerLoaded calls this method
        // again after loading.
        if (bannerLoaded == false)
        {
            return;
        }
        ((Activity)context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only changes state when needed, and skips the work when the view or popup has
                // been destroyed.
                if (hidden == true && bannerView != null && bannerPopup != null && bannerPopup.isShowing())
                {
                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();
                } else if (hidden == false && bannerView != null && bannerPopup != null && bannerPopup.isShowing() == false)
                {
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
        // The old banner is destroyed before the base config update.
        if (bannerView != null)
        {
            this.destroyBanner();
        }
        boolean succeed = super.updateConfig(manager, jsonObject);
        if (succeed)
        {
            // Both the base update and the enable check must pass. Otherwise false is returned and
            // the existing placements and interstitial are left untouched.
            if (BasePlatform.isFacebookEnable(context))
            {

            } else
            {
                return false;
            }
        } else
        {
            return false;
        }

        // The previous interstitial is destroyed and cleared, and loadInterstitial creates a new
        // one with the new placement.
        this.bannerView = null;
        if (this.interstitialAd != null)
        {
            this.interstitialAd.destroy();
        }
        this.interstitialAd = null;
        this.bannerEnabled = true;
        this.interstitialEnabled = true;
        this.rewardEnabled = false;
        this.bannerLoaded = false;

        JSONArray adIds = jsonObject.optJSONArray("ids");
        // Needs exactly two entries, for example ["b", "n"]. Otherwise false is returned, even
        // though the fields above have already been reset.
        if (adIds != null && adIds.length() == 2)
        {
            this.placementBanner = adIds.optString(0, "");
            this.placementNgs = adIds.optString(1, "");
        } else
        {
            return false;
        }
        return true;
    }

    @Override
    public void loadBanner()
    {
        // Any existing banner is torn down first. If construction or loading throws, the view is
        // cleared and the banner stays not ready.
        this.destroyBanner();

        bannerLoaded = false;
        ADlogout.info("FB Banner request");
        try
        {
            bannerView = new AdView(context, placementBanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            bannerView.setAdListener(bannerListener);
            bannerView.loadAd();

            // The popup is created after the ad request has started and wraps the new view.
            createBannerPopup();
            bannerView.setFocusable(true);
            bannerView.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e)
        {
            bannerView = null;
            bannerLoaded = false;
            ADlogout.info("FB Banner request Error");
        }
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
            // Errors from destroy are swallowed, so the view is still detached and the fields are
            // still cleared.
            try
            {
                bannerView.destroy();
            }catch (Exception ex)
            {

            }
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
    public boolean isInterstitialReady()
    {
        // Any SDK exception counts as not ready.
        try
        {
            if (interstitialAd == null)
            {
                return false;
            }
            return interstitialAd.isAdLoaded();
        } catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public void loadInterstitial()
    {
        try
        {
            // The instance is created only when missing, and is reused for later loads until
            // updateConfig or releaseBanner clears it.
            if (interstitialAd == null)
            {
                interstitialAd = new InterstitialAd(context, placementNgs);
                interstitialAd.setAdListener(interstitialListener);
            }
            interstitialAd.loadAd();
            ADlogout.info("FB NGS Requested");
        } catch (Exception e)
        {
            ADlogout.info("FB NGS error");
        }
    }

    @Override
    public void showInterstitial()
    {
        try
        {
            if (this.isInterstitialReady())
            {
                interstitialAd.show();
            }
        } catch (Exception e)
        {
            ADlogout.info("FB Show NGS error");
        }
    }

    /**
     * Releases both the banner, with its popup, and the interstitial. The fields are cleared even
     * when a destroy call throws.
     */
    @Override
    public void releaseBanner()
    {
        this.destroyBanner();
        try
        {
            if (interstitialAd != null)
            {
                interstitialAd.destroy();
            }
            interstitialAd = null;
        } catch (Exception e)
        {
            interstitialAd = null;
        }
    }
}
