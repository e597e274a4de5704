/*
 * Registers AdMob interstitial and banner controllers for one ad channel and routes banner calls
 * to its own AdMobBannerViewManager. Interstitial controllers receive the base class's
 * interstitial manager and the channel's m_loadOnce, then are registered there with their
 * priority. Banner controllers are built with the banner manager and inserted into it by priority.
 * Banner show, hide, position, state queries and orientation changes all delegate to that manager.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.zegame.ad.AdmobBannerViewController;
import com.zegame.ad.AdmobInterstitialViewController;
import com.zegame.ad.ZenInsertBannerControllerProtocol;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelAdMob extends ZenAdChannelBase implements ZenInsertBannerControllerProtocol {
    private AdMobBannerViewManager m_admobBannerViewManager = null;

    /**
     * Uses an empty slot name and loadOnce false.
     */
    public ZenAdChannelAdMob() {
        super("", ZenConstants.getAdChannelNameAdmob(), false);
        m_admobBannerViewManager = new AdMobBannerViewManager();
    }

    public ZenAdChannelAdMob(String slotName, boolean loadOnce) {
        super(slotName, ZenConstants.getAdChannelNameAdmob(), loadOnce);
        m_admobBannerViewManager = new AdMobBannerViewManager();
    }

    @Override
    public void insertInterstitialController(Context context, String admobUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
        // The five-argument form supplies false for bSupportIap.
        insertInterstitialController(context, admobUnitId, delayToNextCache, tryCacheTimes, priority, false);
    }
    
    public void insertInterstitialController(Context context, String admobUnitId, int delayToNextCache, int tryCacheTimes, int priority, boolean bSupportIap) {
        ZenLog.print(getChannelName(),
                "admob interstitial unit [" + admobUnitId + "] (delayToNextCache [" + delayToNextCache + "], tryCacheTimes ["
                        + tryCacheTimes + "]) with the priority " + priority + " is inserted.");

        // m_loadOnce comes from the base class, set by the constructor's loadOnce argument.
        AdmobInterstitialViewController controller = new AdmobInterstitialViewController(context, admobUnitId, delayToNextCache, tryCacheTimes, super.getInterstitialViewManager(), bSupportIap, m_loadOnce);
        super.insertInterstitialViewManager(controller, priority);
    }

    @Override
    public void insertBannerController(Activity activity, String admobUnitId, int priority) {
        ZenLog.print(getChannelName(), "admob banner unit [" + admobUnitId + "] with the priority " + priority
                + " is inserted.");

        // The controller is constructed with the same manager it is then inserted into, so each
        // holds a reference to the other.
        AdmobBannerViewController controller = new AdmobBannerViewController(activity, admobUnitId,
                m_admobBannerViewManager);
        m_admobBannerViewManager.insertItem(controller, priority);
    }

    @Override
    public String getInvalidAdUnitId() {
        return ZenConstants.getInvalidAdmobUnitId();
    }

    @Override
    public String getChannelName() {
        return getChannelNameImpl(ZenConstants.getAdChannelNameAdmob());
    }

    @Override
    public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
        // The manager saves these flags, so a banner that finishes caching later is shown with
        // them.
        m_admobBannerViewManager.showBanner(landscapeBannerAdSupported, portraitBannerAdSupported);
    }

    @Override
    public void hideBannerAd() {
        m_admobBannerViewManager.hideBanner();
    }

    @Override
    public void setBannerPosition(int pos) {
        m_admobBannerViewManager.setBannerPosition(pos);
    }

    @Override
    public int[] queryBannerAdStateByChannel() {
        return m_admobBannerViewManager.queryBannerAdStateByChannel();
    }

    @Override
    public void onOrientationChanged() {
        m_admobBannerViewManager.onOrientationChanged();
        // Banner reselection runs first; reloadAd is then invoked from the base class.
        reloadAd();
    }
}
