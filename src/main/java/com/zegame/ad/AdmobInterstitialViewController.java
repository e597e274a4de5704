/*
 * Drives one AdMob InterstitialAd through the AD_CACHE_STATE cycle for an InterstitialViewManager.
 * cache starts a load from INITIAL. The AdListener then moves the state to SUCCEEDED, or schedules
 * a retry on the main looper, and reports success or final failure to the manager.
 * showInterstitial records the game's flag, and onAdClosed turns it into the success reports. Two
 * timestamps measure load duration and ad age for ZenAdUtils and reloadOutOfDateAds.
 */
package com.zegame.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdUtils;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One AdMob interstitial unit. A failed load is tried again after delayToNextCache seconds, up to
 * tryCacheTimes loads in all; then the unit is FAILED and the manager is told. After a close the next
 * ad loads, unless loadOnce is set.
 */
public class AdmobInterstitialViewController extends InterstitialViewController
{
    private final static String TAG = "adchannel_admob";

    private final String m_adUnitId;
    private final int m_delayToNextCache;
    private final int m_tryCacheTimes;
    private final InterstitialViewManager m_manager;
    private final boolean m_loadOnce;
    private final InterstitialAd m_interstitialAd;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance lets reset cancel a pending retry with removeCallbacks.
     */
    private final Runnable m_load = this::load;

    private AD_CACHE_STATE m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    private int m_flag = ZenConstants.getInvalidAdFlag();
    /**
     * Counts requests since the last cache or reset. It is compared with m_tryCacheTimes after
     * each failure.
     */
    private int m_loadCount = 0;
    private long m_startCacheTimestamp = 0;
    /**
     * Set when an ad loads, and zeroed on show or reset. A value of 0 means there is no unshown
     * loaded ad for reloadOutOfDateAds to age.
     */
    private long m_endCacheTimestamp = 0;

    public AdmobInterstitialViewController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes,
                                           InterstitialViewManager manager, boolean bSupportIap, boolean loadOnce)
    {
        m_adUnitId = adUnitId;
        m_delayToNextCache = delayToNextCache;
        m_tryCacheTimes = tryCacheTimes;
        m_manager = manager;
        m_loadOnce = loadOnce;
        m_interstitialAd = new InterstitialAd(context);
        m_interstitialAd.setAdUnitId(adUnitId);
        m_interstitialAd.setAdListener(new AdmobListener());
    }

    @Override
    public String getAdUnitId()
    {
        return m_adUnitId;
    }

    @Override
    public AD_CACHE_STATE getCacheState()
    {
        return m_cacheState;
    }

    @Override
    public void cache()
    {
        // Loading, ready or FAILED units ignore the call. A FAILED unit needs reset first, as
        // InterstitialViewManager.startRound does.
        if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL)
        {
            m_loadCount = 0;
            load();
        }
    }

    @Override
    public void reset()
    {
        // The pending retry is cancelled first, so a delayed load cannot restart the unit after
        // reset.
        m_handler.removeCallbacks(m_load);
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        m_flag = ZenConstants.getInvalidAdFlag();
        m_loadCount = 0;
        m_startCacheTimestamp = 0;
        m_endCacheTimestamp = 0;
    }

    @Override
    public void showInterstitial(int flag)
    {
        // In any other state the call does nothing and the flag is not recorded.
        if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED)
        {
            m_interstitialAd.show();
            // Zeroing the end timestamp keeps reloadOutOfDateAds from reloading a shown ad.
            ZenAdUtils.doOnShowAd(m_adUnitId, (int) (System.currentTimeMillis() - m_endCacheTimestamp));
            m_endCacheTimestamp = 0;
            // Kept until onAdClosed reports it.
            m_flag = flag;
        }
    }

    @Override
    public void reloadOutOfDateAds(int limit)
    {
        // Example: loaded at t=1000 ms and checked at t=8500 ms with limit 5 gives interval 7500,
        // and 7500/1000 = 7 > 5, so the unit reloads. Because of integer division, an ad must be
        // at least limit + 1 whole seconds old.
        final int interval = (int) (System.currentTimeMillis() - m_endCacheTimestamp);
        // The timestamp check skips a unit that never loaded or was already shown. Otherwise the
        // interval would be measured from time 0.
        if ((interval / 1000 > limit) && (m_endCacheTimestamp > 0))
        {
            // reset leaves the state INITIAL, which cache needs in order to start the new load.
            reset();
            cache();
            ZenAdUtils.onReloadOutOfDateAds(ZenConstants.getAdChannelNameAdmob(), m_adUnitId, interval);
        }
    }

    private void load()
    {
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
        // Counted before the request, so after the first failure m_loadCount is 1.
        ++m_loadCount;
        m_startCacheTimestamp = System.currentTimeMillis();
        m_interstitialAd.loadAd(new AdRequest.Builder().build());
        ZenInterstitialAdListener.onTryLoadAd(ZenConstants.getAdChannelNameAdmob(), m_adUnitId);
    }

    private final class AdmobListener extends AdListener
    {
        @Override
        public void onAdLoaded()
        {
            ZenLog.print(TAG, "succeeded in loading interstitial (unit id:[" + m_adUnitId + "])");
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
            m_endCacheTimestamp = System.currentTimeMillis();
            ZenAdUtils.doOnLoadAdSucceeded(ZenConstants.getAdChannelNameAdmob(), m_adUnitId,
                    (int) (m_endCacheTimestamp - m_startCacheTimestamp));
            m_startCacheTimestamp = 0;
            m_manager.onCacheSucceeded(AdmobInterstitialViewController.this);
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            String error = "unknown error";
            // Index i holds the text for errorCode i. Any code outside 0..3 keeps "unknown error".
            String[] errorDesc = new String[] { "ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST",
                    "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL" };
            if (errorCode >= 0 && errorCode < errorDesc.length)
            {
                error = errorDesc[errorCode];
            }
            ZenLog.print(TAG, "failed to load interstitial (unit id:[" + m_adUnitId + "], error:[" + error + "], load "
                    + m_loadCount + " of " + m_tryCacheTimes + ")");
            ZenInterstitialAdListener.onLoadAdFailed(ZenConstants.getAdChannelNameAdmob(), m_adUnitId, error);

            // Example: with tryCacheTimes 3, failures of loads 1 and 2 each schedule a retry
            // delayToNextCache seconds later, and the failure of load 3 marks the unit FAILED.
            // With tryCacheTimes 0 or 1, the first failure is final.
            if (m_loadCount < m_tryCacheTimes)
            {
                m_handler.postDelayed(m_load, m_delayToNextCache * 1000L);
            }
            else
            {
                // The state is set to FAILED before the manager is told, because onCacheFailed
                // checks every unit's state to decide whether the round has ended.
                m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_FAILED;
                m_manager.onCacheFailed();
            }
        }

        @Override
        public void onAdClosed()
        {
            // Set to INITIAL first, because cache below only starts a load from INITIAL.
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
            // A close without a recorded flag sends no reports.
            if (m_flag != ZenConstants.getInvalidAdFlag())
            {
                ZenInterstitialAdListener.onShowAdSucceeded(ZenConstants.getAdChannelNameAdmob(), m_flag, m_adUnitId, null);
                ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmob(), m_flag,
                        ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
                m_flag = ZenConstants.getInvalidAdFlag();
            }
            // With loadOnce, the unit stays INITIAL and not ready until cache is called again.
            if (!m_loadOnce)
            {
                cache();
            }
        }

        @Override
        public void onAdLeftApplication()
        {
            // Leaving the application is reported to the game as a click.
            ZenInterstitialAdListener.onClickAd(ZenConstants.getAdChannelNameAdmob(), m_adUnitId);
        }
    }
}
