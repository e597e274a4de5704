/*
 * Runs a single AdMob interstitial for one ad unit, driven by m_cacheState. loadAd starts a
 * request only from INITIAL and moves to CACHING; the AdmobListener moves the state to SUCCEEDED
 * on load and back to INITIAL on failure or close. Showing requires SUCCEEDED; otherwise
 * showAdWhenReady reports not ready, sets m_isShowWhenReady and starts a load so onAdLoaded can
 * show the ad. m_flag carries the caller's flag until onAdClosed reports success and starts the
 * next load. Cache timestamps feed load duration, cache-to-show time and the age check in
 * reloadOutOfDateAds; the banner methods do nothing.
 */
package com.brilano.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zegame.ad.ZenInterstitialAdListener;
import com.zegame.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class ZenAdChannelAdmobNoFloor extends ZenSDKAdChannel implements ZenShowAdProtocal {

	/**
	 * Flag of the show awaiting its close report; the invalid flag means onAdClosed reports
	 * nothing and does not reload.
	 */
	private int m_flag = ZenConstants.getInvalidAdFlag();
	/**
	 * Set by loadAd and cleared by onAdLoaded; the end timestamp is set by onAdLoaded and zeroed
	 * by doOnShowAdImpl and reset.
	 */
	private long m_startCacheTimestamp = 0;
	private long m_endCacheTimestamp = 0;

	InterstitialAd m_interstitialAd = null;
	/**
	 * Set when showAdWhenReady has to load first, consumed by onAdLoaded.
	 */
	private boolean m_isShowWhenReady = false;
	private String m_adUnitId = null;
	private AD_CACHE_STATE m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
	
	public ZenAdChannelAdmobNoFloor(Activity activity, String unitId) {
		m_adUnitId = unitId;
		m_interstitialAd = new InterstitialAd(activity);
		m_interstitialAd.setAdUnitId(unitId);
		m_interstitialAd.setAdListener(new AdmobListener());
	}
	
	@Override
	public void doShowAd(int flag) {
		showAd(flag);
	}
	
	@Override
	public String getInvalidAdUnitId() {
		return "";
	}

	@Override
	public String getChannelName() {
		return ZenConstants.getAdChannelNameAdmobNoFloor();
	}

	@Override
	public boolean isAdReady() {
		return (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED);
	}

	@Override
	public boolean isCrossPromoteSupported() {
		return false;
	}

	@Override
	public void showAd(int iFlag) {
		// When nothing is cached this returns without notifying anyone or starting a load.
		if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
	    	try {
	    		m_interstitialAd.show();
	    		doOnShowAdImpl();
	    		// Reached only when show and doOnShowAdImpl do not throw; onAdClosed reports
	    		// success only if this flag is valid.
	    		m_flag = iFlag;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showAdWhenReady(int iFlag) {
		m_flag = iFlag;
		if(m_cacheState != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED)
        {
            // The caller is told not ready right away, even though the ad may still be shown when
            // the load completes.
            ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmobNoFloor(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);

            m_isShowWhenReady = true;
            // Has no effect if a load is already CACHING; the pending show then waits for that
            // request.
            loadAd();
        }
        else
        {
        	try {
        		m_isShowWhenReady = false;
        		m_interstitialAd.show();
        		doOnShowAdImpl();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}

	@Override
	public void showCrossPromoteAd(int iFlag) {
		ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmobNoFloor(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAdmobNoFloor(), iFlag);
	}

	@Override
	public void loadAd() {
		// The INITIAL guard stops a second request while caching or once cached; reloadAd resets
		// to INITIAL first to force a new one.
		if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
			m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
			m_startCacheTimestamp = System.currentTimeMillis();
			
			AdRequest adRequest = new AdRequest.Builder().build();
			m_interstitialAd.loadAd(adRequest);
			
			ZenInterstitialAdListener.onTryLoadAd(ZenConstants.getAdChannelNameAdmobNoFloor(), m_adUnitId);
		}
	}

	@Override
	public void reloadAd() {
		// reset discards any pending flag and show-when-ready request before the fresh load.
		reset();
		loadAd();
	}

	@Override
	public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
	}

	@Override
	public void hideBannerAd() {
	}

	@Override
	public void setBannerPosition(int pos) {
	}

	@Override
	public int[] queryBannerAdStateByChannel() {
		// This channel has no banner units, so null is returned rather than an array.
		return null;
	}

	@Override
	public void onOrientationChanged() {
	}

	@Override
	public void onShowAdFailed(int iFlag) {
		// A failed show leads to loadAd, which starts a request only if the state is INITIAL.
		loadAd();
	}

	@Override
	public void onShowAdFailed(String slotName, int flag) {
		loadAd();
	}

	@Override
	public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        // Holds at most one entry, keyed by the unit id, and only when an ad is cached.
        HashMap<String, ZenShowAdProtocal> ret = new HashMap<String, ZenShowAdProtocal>();

        if (isAdReady()) {
            ret.put(m_adUnitId, this);
        }

        return ret;
	}

	@Override
	public void reloadOutOfDateAds(int limit) {
		long showAdTimestamp = System.currentTimeMillis();
		// Example: limit 3600 with an ad cached 4,000,000 ms ago gives 4000 > 3600, so it reloads;
		// a zero end timestamp (never cached, or already shown) skips the check.
		int interval = (int) (showAdTimestamp - m_endCacheTimestamp);
		if (interval / 1000 > limit && m_endCacheTimestamp > 0) {
			reloadAd();
			ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getInvalidAdUnitId(), interval);
		}
	}
	
	/**
	 * Callbacks from the Google Mobile Ads SDK that advance m_cacheState and report results.
	 */
	private final class AdmobListener extends AdListener {
		@Override
		public void onAdClosed() {
			// Returning to INITIAL is what lets the loadAd call below start a new request.
			m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

			if( m_flag != ZenConstants.getInvalidAdFlag() ) {
				ZenInterstitialAdListener.onShowAdSucceeded(ZenConstants.getAdChannelNameAdmobNoFloor(), m_flag, m_adUnitId, null);
				ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmobNoFloor(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);

				m_flag = ZenConstants.getInvalidAdFlag();
				loadAd();
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

	        String error = "unknown error";
	        String[] errorDesc = new String[] { "ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST",
	                "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL" };
	        // Codes 0 to 3 index the array, so 2 gives ERROR_CODE_NETWORK_ERROR, while -1 or 4
	        // stay "unknown error".
	        if (errorCode >= 0 && errorCode < errorDesc.length) {
	            error = errorDesc[errorCode];
	        }

	        ZenLog.print(getChannelName(), "failed to load interstitial (placement id:["
	                + m_adUnitId + "], error:[" + error + "])");

	        ZenInterstitialAdListener.onLoadAdFailed(ZenConstants.getAdChannelNameAdmobNoFloor(), m_adUnitId, error);
		}

		@Override
		public void onAdLoaded() {
			ZenLog.print(getChannelName(), "succeeded in loading interstitial (placement id:["
	                + m_adUnitId + "])");
	        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
	        
	        long endCacheTimestamp = System.currentTimeMillis();
	        // Example: a start of 1000 ms and an end of 3500 ms give a cacheDuration of 2500 ms.
	        int cacheDuration = (int) (endCacheTimestamp - m_startCacheTimestamp);
	        m_startCacheTimestamp = 0;
	        m_endCacheTimestamp = endCacheTimestamp;
	        
	        ZenAdUtils.doOnLoadAdSucceeded(ZenConstants.getAdChannelNameAdmobNoFloor(), m_adUnitId, cacheDuration);
	        
	        // A pending show exists only after showAdWhenReady found nothing cached.
	        if (m_isShowWhenReady) {
		        m_isShowWhenReady = false;

				// When the ad cannot be shown now, the failure is reported and the flag cleared,
				// but the ad stays cached in SUCCEEDED.
				if (!ZenAdManager.CanShowAdImmediately()) {
					ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmobNoFloor(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
					ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAdmobNoFloor(), m_flag);

					m_flag = ZenConstants.getInvalidAdFlag();
				} else {
					try {
						m_interstitialAd.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					doOnShowAdImpl();
				}
			}
		}

		@Override
		public void onAdLeftApplication() {
			// Leaving the application is reported as a click on this unit.
			ZenInterstitialAdListener.onClickAd(getChannelName(), m_adUnitId);
		}

		@Override
		public void onAdOpened() {
		}
	}
	
	private void doOnShowAdImpl() {
		long showAdTimestamp = System.currentTimeMillis();
		// Zeroing the end timestamp stops reloadOutOfDateAds from treating an ad already shown as
		// out of date.
		int interval = (int) (showAdTimestamp - m_endCacheTimestamp);
		m_endCacheTimestamp = 0;
        ZenAdUtils.doOnShowAd(m_adUnitId, interval);
	}
	
	/**
	 * Clears only this object's bookkeeping; m_interstitialAd and its listener are kept.
	 */
	private void reset() {
		m_flag = ZenConstants.getInvalidAdFlag();
		m_isShowWhenReady = false;
		m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
		m_startCacheTimestamp = 0;
		m_endCacheTimestamp = 0;
	}
}
