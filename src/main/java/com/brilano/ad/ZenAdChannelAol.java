/*
 * Wraps one Millennial Media interstitial placement as an ad channel. loadAd starts a fetch, the
 * inner listener moves m_cacheState through INITIAL, CACHING and SUCCEEDED, and the show methods
 * display only in SUCCEEDED. m_flag carries the caller's flag from a show call to the listener
 * callbacks, which report success on close or failure on a show error, clear the flag and start
 * the next load. When nothing is cached, showAdWhenReady reports not-ready at once, sets
 * m_isShowWhenReady and loads, so onLoaded can show the ad when it arrives. Load and show
 * timestamps feed the timing reports and the out-of-date reload check.
 */
package com.brilano.ad;

import android.app.Activity;

import com.millennialmedia.AppInfo;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.zegame.ad.ZenInterstitialAdListener;
import com.zegame.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class ZenAdChannelAol extends ZenSDKAdChannel implements ZenShowAdProtocal
{
    /**
     * Flag of the show in progress; while it equals the invalid flag, onClosed and onShowFailed
     * report nothing and start no load.
     */
    private int m_flag = ZenConstants.getInvalidAdFlag();
    private String m_placementId = null;

    private boolean m_isShowWhenReady = false;
    /**
     * Expiry, load failure, show failure and close all put the state back to INITIAL, the only
     * state from which loadAd starts a fetch.
     */
    private AD_CACHE_STATE m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    /**
     * Set when a load starts and read in onLoaded to compute how long the load took.
     */
    private long m_startCacheTimestamp = 0;
    /**
     * Time the cached ad finished loading; 0 means no loaded ad is waiting to be shown, and
     * reloadOutOfDateAds then does nothing.
     */
    private long m_endCacheTimestamp = 0;

    private Activity m_activity = null;
    private InterstitialAd m_interstitialAd = null;

    /**
     * The site id is handed to the SDK before the interstitial is created. If an MMException is
     * thrown, it is only printed, and loadAd then loads nothing.
     */
    public ZenAdChannelAol(Activity activity, String siteId, String placementId)
    {
        m_activity = activity;
        m_placementId = placementId;
        try
        {
            AppInfo appInfo = new AppInfo();
            appInfo.setSiteId(siteId);
            MMSDK.setAppInfo(appInfo);
            m_interstitialAd = InterstitialAd.createInstance(m_placementId);
            m_interstitialAd.setListener(new AolListener());
        }
        catch (MMException e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void doShowAd(int flag)
    {
        showAd(flag);
    }

    @Override
    public String getInvalidAdUnitId()
    {
        return "";
    }

    @Override
    public String getChannelName()
    {
        return ZenConstants.getAdChannelNameAol();
    }

    @Override
    public boolean isAdReady()
    {
        // True only between onLoaded and the next close, expiry or show failure.
        return m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
    }

    @Override
    public boolean isCrossPromoteSupported()
    {
        return false;
    }

    @Override
    public void showAd(int iFlag)
    {
        // A call in any other state is dropped with no notification, unlike showAdWhenReady.
        if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED)
        {
            try
            {
                m_interstitialAd.show(m_activity);
                doOnShowAdImpl();
                // The flag is recorded only after show returns without throwing, so onClosed
                // reports with this flag; a throwing show leaves the previous flag in place.
                m_flag = iFlag;
            }
            catch (MMException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showAdWhenReady(int iFlag)
    {
        // Stored first so onLoaded can use it if the show has to wait for a load.
        m_flag = iFlag;

        if (m_cacheState != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
            // Not-ready is reported right away even though a load follows; if the ad later shows
            // from onLoaded, its outcome is reported again through onClosed or onShowFailed.
            ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAol(), iFlag,
                    ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            m_isShowWhenReady = true;
            // If a load is already CACHING, loadAd ignores this call and the pending show waits
            // for that load.
            loadAd();
        }
        else
        {
            try {
                // Cleared so a later onLoaded does not try to show the ad a second time.
                m_isShowWhenReady = false;
                m_interstitialAd.show(m_activity);
                doOnShowAdImpl();
            } catch (MMException e) {
                e.printStackTrace();
                ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAol(), iFlag,
                        ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAol(), iFlag);
                // With the flag invalid, later listener callbacks report nothing for this failed
                // show.
                m_flag = ZenConstants.getInvalidAdFlag();
            }
        }
    }

    @Override
    public void showCrossPromoteAd(int flag)
    {
        // Cross-promotion is not supported, so every request is reported as failed at once.
        ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAol(), flag,
                ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAol(), flag);
    }

    @Override
    public void loadAd()
    {
        // A load starts only from INITIAL, and only when the interstitial was created. Calls made
        // while CACHING or SUCCEEDED are ignored, so loads never overlap.
        if (m_interstitialAd != null && m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
            m_startCacheTimestamp = System.currentTimeMillis();
            // The result arrives through AolListener; the attempt is reported only after the load
            // has been started.
            m_interstitialAd.load(m_activity, null);
            ZenInterstitialAdListener.onTryLoadAd(ZenConstants.getAdChannelNameAol(), m_placementId);
        }
    }

    @Override
    public void reloadAd()
    {
        // reset puts the state back to INITIAL first, because loadAd ignores calls in any other
        // state; it also drops a pending flag and show-when-ready request.
        reset();
        loadAd();
    }

    @Override
    public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported)
    {
        // Do nothing
    }

    @Override
    public void hideBannerAd()
    {
        // Do nothing
    }

    @Override
    public void setBannerPosition(int pos)
    {
        // Do nothing
    }

    @Override
    public int[] queryBannerAdStateByChannel()
    {
        return null;
    }
    @Override
    public void onOrientationChanged() {

    }

    @Override
    public void onShowAdFailed(int flag)
    {
        // Only tries another load, which starts only if the state is INITIAL.
        loadAd();
    }

    @Override
    public void onShowAdFailed(String slot_name, int flag)
    {
        loadAd();
    }

    @Override
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits()
    {

        final HashMap<String, ZenShowAdProtocal> ret = new HashMap<String, ZenShowAdProtocal>();
        // The map holds at most one entry, keyed by the placement id, and only while an ad is
        // cached.
        if (isAdReady())
        {
            ret.put(m_placementId, this);
        }
        return ret;
    }

    @Override
    public void reloadOutOfDateAds(int limit)
    {
        final long showAdTimestamp = System.currentTimeMillis();
        // Age of the cached ad in ms. Example with limit 3600: at 3,600,500 ms, 3600500 / 1000 =
        // 3600, which is not > 3600, so nothing happens; at 3,601,000 ms it reloads.
        final int interval = (int) (showAdTimestamp - m_endCacheTimestamp);
        // The timestamp check skips the reload when nothing was loaded or the ad was already
        // shown.
        if (((interval / 1000) > limit) && (m_endCacheTimestamp > 0))
        {
            reloadAd();
            ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getInvalidAdUnitId(), interval);
        }
    }

    private void doOnShowAdImpl()
    {
        // Time between the load finishing and the show; near zero when called from onLoaded for a
        // deferred show.
        final long showAdTimestamp = System.currentTimeMillis();
        final int interval = (int) (showAdTimestamp - m_endCacheTimestamp);
        // Cleared so an ad already shown is never treated as out of date by reloadOutOfDateAds.
        m_endCacheTimestamp = 0;
        ZenAdUtils.doOnShowAd(m_placementId, interval);
    }

    private void reset() {
        m_flag = ZenConstants.getInvalidAdFlag();
        m_isShowWhenReady = false;
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        m_startCacheTimestamp = 0;
        m_endCacheTimestamp = 0;
    }

    private final class AolListener implements InterstitialAd.InterstitialListener
    {

        @Override
        public void onExpired(InterstitialAd interstitialAd)
        {
            // Dropping to INITIAL makes isAdReady false and lets the next loadAd fetch a fresh ad.
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        }

        @Override
        public void onLoaded(InterstitialAd interstitialAd)
        {

            ZenLog.print(getChannelName(),
                    "succeeded in loading interstitial (placement id:[" + m_placementId + "])");
            final long endCacheTimestamp = System.currentTimeMillis();
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
            // Example: load started at 1000 ms and ended at 1750 ms gives a cacheDuration of 750.
            final int cacheDuration = (int) (endCacheTimestamp - m_startCacheTimestamp);
            m_startCacheTimestamp = 0;
            m_endCacheTimestamp = endCacheTimestamp;
            ZenAdUtils.doOnLoadAdSucceeded(ZenConstants.getAdChannelNameAol(), m_placementId, cacheDuration);

            if (m_isShowWhenReady)
            {
                m_isShowWhenReady = false;
                // When ads may not be shown now, the deferred show is reported as failed; the ad
                // stays cached in SUCCEEDED for a later show.
                if (!ZenAdManager.CanShowAdImmediately())
                {
                    ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAol(), m_flag,
                            ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                    ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAol(), m_flag);
                    m_flag = ZenConstants.getInvalidAdFlag();
                }
                else
                {

                    try {
                        interstitialAd.show(m_activity);
                        doOnShowAdImpl();
                    } catch (MMException e) {
                        e.printStackTrace();
                        ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAol(), m_flag,
                                ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                        ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAol(), m_flag);
                        m_flag = ZenConstants.getInvalidAdFlag();
                    }
                }
            }
        }

        @Override
        public void onLoadFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus)
        {
            // Back to INITIAL so a later loadAd can retry; no retry is started here.
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
            ZenLog.print(getChannelName(),
                    "failed to load interstitial (placement id:[" + m_placementId + "], error:[" + interstitialErrorStatus.getDescription() + "])");
            ZenInterstitialAdListener.onLoadAdFailed(ZenConstants.getAdChannelNameAol(), m_placementId, interstitialErrorStatus.getDescription());
        }

        @Override
        public void onShown(InterstitialAd interstitialAd) {

        }

        @Override
        public void onShowFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
            // As in onClosed, only a show that recorded a flag is reported, and the next ad loaded.
            if (m_flag != ZenConstants.getInvalidAdFlag())
            {
                ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAol(), m_flag,
                        ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAol(), m_flag);
                m_flag = ZenConstants.getInvalidAdFlag();
                loadAd();
            }
        }

        @Override
        public void onClosed(InterstitialAd interstitialAd)
        {
            // Reset before loadAd below, which would otherwise ignore the call.
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
            if (m_flag != ZenConstants.getInvalidAdFlag())
            {
                // Success is reported when the ad closes, not in onShown.
                ZenInterstitialAdListener.onShowAdSucceeded(ZenConstants.getAdChannelNameAol(), m_flag, m_placementId, null);
                ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAol(), m_flag,
                        ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
                m_flag = ZenConstants.getInvalidAdFlag();
                loadAd();
            }
        }

        @Override
        public void onClicked(InterstitialAd interstitialAd)
        {
            ZenInterstitialAdListener.onClickAd(getChannelName(), m_placementId);
        }

        @Override
        public void onAdLeftApplication(InterstitialAd interstitialAd) {

        }
    }
}
