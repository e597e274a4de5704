/*
 * Wraps one AdMob AdView of the standard banner size. The Google Mobile Ads AdListener moves
 * m_cacheState and, on a load, reports to the owning AdMobBannerViewManager by unit id. Visibility
 * and position change only through showBannerAd, hideBannerAd and setBannerPosition.
 * onOrientationChanged asks the manager again for the supported orientations, so the manager's
 * values decide visibility after a rotation.
 */
package com.zegame.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilano.ad.AdMobBannerViewManager;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.zensdk.ZenLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * One AdMob banner unit. Its view is added to the activity's content, hidden, at the bottom, and it
 * starts loading when created.
 */
public class AdmobBannerViewController {
    private final static String TAG = "adchannel_admob";

    private final Activity m_activity;
    private final String m_admobUnitId;
    private final AdMobBannerViewManager m_manager;
    private final AdView m_adView;
    /**
     * Changed only by loadBannerAd and the listener; cacheSucceeded and cacheFailed read it.
     */
    private AD_CACHE_STATE m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

    public AdmobBannerViewController(Activity activity, String admobUnitId, AdMobBannerViewManager manager) {
        m_activity = activity;
        m_admobUnitId = admobUnitId;
        m_manager = manager;

        m_adView = new AdView(activity);
        m_adView.setAdUnitId(admobUnitId);
        m_adView.setAdSize(AdSize.BANNER);
        m_adView.setAdListener(new BannerListener());
        m_adView.setVisibility(View.GONE);
        // setBannerPosition later edits these same FrameLayout params to move the banner.
        activity.addContentView(m_adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // Called last, so the listener and the view are in place before any load callback.
        loadBannerAd();
    }

    public String getAdmobUnitId() {
        return m_admobUnitId;
    }

    public boolean cacheSucceeded() {
        return m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
    }

    public boolean cacheFailed() {
        return m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_FAILED;
    }

    /**
     * Calling it again, for example after a failure, returns the state to CACHING and sends a
     * fresh request.
     */
    public void loadBannerAd() {
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
        m_adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Visible when the activity's current orientation is one the game supports, else hidden.
     */
    public void showBannerAd(boolean landscapeSupported, boolean portraitSupported) {
        final int orientation = m_activity.getResources().getConfiguration().orientation;
        // Any orientation other than landscape uses portraitSupported. For example, landscape with
        // (false, true) hides the banner.
        final boolean visible = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? landscapeSupported
                : portraitSupported;
        m_adView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideBannerAd() {
        m_adView.setVisibility(View.GONE);
    }

    public void onOrientationChanged() {
        showBannerAd(m_manager.getLandscapeSupported(), m_manager.getPortraitSupported());
    }

    /**
     * 1 puts the banner at the top of the screen, any other value at the bottom.
     */
    public void setBannerPosition(int pos) {
        // The cast holds because the constructor added the view with FrameLayout.LayoutParams.
        // setLayoutParams applies the changed gravity.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_adView.getLayoutParams();
        params.gravity = ((pos == 1) ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        m_adView.setLayoutParams(params);
    }

    private final class BannerListener extends AdListener {
        @Override
        public void onAdLoaded() {
            ZenLog.print(TAG, "admob banner unit [" + m_admobUnitId + "] is loaded.");
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
            // The manager is told by unit id, not by controller.
            m_manager.onCacheSucceeded(m_admobUnitId);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            ZenLog.print(TAG, "admob banner unit [" + m_admobUnitId + "] failed to load (error code " + errorCode + ").");
            // A failure is recorded only in m_cacheState, where cacheFailed exposes it.
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_FAILED;
        }
    }
}
