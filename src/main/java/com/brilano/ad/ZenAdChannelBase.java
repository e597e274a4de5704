/*
 * Forms a shared base for interstitial channels that hand caching and showing to an
 * InterstitialViewManager named from the slot and channel name. Load, reload, readiness, loaded
 * units, out-of-date reloads, cache strategy and cache configs all forward to that manager, and
 * the show methods go through its current controller. getChannelName, getInvalidAdUnitId and
 * insertInterstitialController here only log a warning and return defaults; subclasses register
 * controllers through insertInterstitialViewManager.
 */
package com.brilano.ad;

import android.content.Context;

import com.zegame.ad.InterstitialViewController;
import com.zegame.ad.ZenInitInterstitialAdsProtocol;
import com.zegame.ad.ZenInterstitialAdListener;
import com.zegame.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class ZenAdChannelBase extends ZenSDKAdChannel implements ZenInitInterstitialAdsProtocol
{
    private final String TAG = "ZenAdChannelBase";
    /**
     * Null or empty means the channel name gets no prefix and, for onShowAdFailed, that the
     * channel answers for every slot.
     */
    protected final String m_slotName;
    protected final boolean m_loadOnce;
    private InterstitialViewManager m_interstitialViewManager = null;

    public ZenAdChannelBase(String slotName, String channelName, boolean loadOnce)
    {
        m_slotName = slotName;
        // getChannelNameImpl reads m_slotName, so the slot must be assigned before this line or
        // the manager's name would lack its prefix.
        m_interstitialViewManager = new InterstitialViewManager(getChannelNameImpl(channelName));
        m_loadOnce = loadOnce;
    }

    @Override
    public String getInvalidAdUnitId()
    {
        ZenLog.print(TAG,
                "[Something Wrong] ZenAdChannelBase.getInvalidAdUnitId should be implemented in the derived class.");
        return ZenConstants.getInvalidAdUnitId();
    }

    @Override
    public String getChannelName()
    {
        ZenLog.print(TAG,
                "[Something Wrong] ZenAdChannelBase.getChannelName should be implemented in the derived class.");
        return ZenConstants.getAdChannelNameBase();
    }

    @Override
    public boolean isAdReady()
    {
        final InterstitialViewController adController = m_interstitialViewManager.getController();
        // No current controller counts as no ready ad.
        return (adController == null) ? false : adController.isReady();
    }

    @Override
    public boolean isCrossPromoteSupported()
    {
        return false;
    }

    @Override
    public void showAd(int iFlag)
    {
        ZenLog.print(getChannelName(), "showAd with flag (" + iFlag + ")");
        final InterstitialViewController controller = m_interstitialViewManager.getController();
        // Without a controller the call only logs; the caller gets no notification.
        if (controller == null)
        {
            ZenLog.print(getChannelName(), "goddamnit, you walk on the wrong way. figure it out, please.");
        }
        else
        {
            controller.showInterstitial(iFlag);
        }
    }

    @Override
    public void showAdWhenReady(int iFlag)
    {
        ZenLog.print(getChannelName(), "showAdWhenReady with flag (" + iFlag + ")");
        final InterstitialViewController controller = m_interstitialViewManager.getController();
        // With no controller, the flag and the show-when-ready mark are stored on the manager,
        // not-ready is reported, and the manager's display-failure path runs with the invalid unit
        // id.
        if (controller == null)
        {
            m_interstitialViewManager.setHasAdShownWhenReady();
            m_interstitialViewManager.setFlag(iFlag);
            ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmob(), iFlag,
                    ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            m_interstitialViewManager.onAdFailedToDisplay(ZenConstants.getInvalidAdmobUnitId(), iFlag);
        }
        else
        {
            controller.showInterstitial(iFlag);
        }
    }

    @Override
    public void showCrossPromoteAd(int flag)
    {
        ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmob(), flag,
                ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAdmob(), flag);
    }

    @Override
    public void loadAd()
    {
        m_interstitialViewManager.cache();
    }

    @Override
    public void reloadAd()
    {
        m_interstitialViewManager.recache();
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
        return null; // Do nothing
    }
    @Override
    public void onOrientationChanged() {

    }

    @Override
    public void onShowAdFailed(int flag)
    {
        // Forwarded with this channel's invalid unit id, since no specific unit is known here.
        m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(), flag);
    }

    @Override
    public void onShowAdFailed(String slot_name, int flag)
    {
        // A null on either side ignores the call; an empty slot matches any slot name, otherwise
        // only an exact match counts, so slot "menu" handles "menu" but not "level".
        if ((m_slotName != null) && (slot_name != null))
        {
            if ((m_slotName.isEmpty()) || (m_slotName.equals(slot_name)))
            {
                m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(), flag);
            }
        }
    }

    @Override
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits()
    {
        return m_interstitialViewManager.getLoadedUnitIds();
    }

    @Override
    public void reloadOutOfDateAds(int limit)
    {
        m_interstitialViewManager.reloadOutOfDateAds(limit);
    }

    @Override
    public void setInterstitialAdCacheStrategy(int admobCacheStrategy)
    {
        m_interstitialViewManager.setStrategy(AD_CACHE_STRATEGY.valueOf(admobCacheStrategy));
    }

    @Override
    public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes,
                                             int priority)
    {
        ZenLog.print(TAG,
                "[Something Wrong] ZenAdChannelBase.insertInterstitialController should be implemented in the derived class.");
    }

    @Override
    public void setInterstitialAdCacheConfigs(int cacheRoundNum, int cacheInterval)
    {
        m_interstitialViewManager.setCacheConfigs(cacheRoundNum, cacheInterval);
    }

    protected InterstitialViewManager getInterstitialViewManager()
    {
        return m_interstitialViewManager;
    }

    protected void insertInterstitialViewManager(InterstitialViewController adController, int priority)
    {
        // The priority is passed unchanged; how it orders controllers is up to the manager.
        m_interstitialViewManager.insertItem(adController, priority);
    }

    protected final String getChannelNameImpl(String channelName)
    {
        // Example: slot "menu" with channel "aol" gives "menu_aol"; a null or empty slot gives
        // just "aol".
        return ((m_slotName != null) && (!m_slotName.isEmpty())) ? m_slotName + "_" + channelName : channelName;
    }
}
