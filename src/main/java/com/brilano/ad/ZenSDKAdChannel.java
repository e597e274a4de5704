/*
 * Declares what every ad channel implements for the game, plus one shared static report. Managers
 * and controllers call Notify_OnAdFinished with the flag the game passed to a show, so the game
 * can match the result to its request. Here the report is written to the log in a fixed format
 * that the tests match.
 */
package com.brilano.ad;

import com.zegame.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

/**
 * An ad channel as the game drives it: load, show, banners, and the reports the game forwards.
 */
public abstract class ZenSDKAdChannel
{
    private final static String TAG = "ZenSDKAdChannel";

    public abstract String getInvalidAdUnitId();

    public abstract String getChannelName();

    public abstract boolean isAdReady();

    public abstract boolean isCrossPromoteSupported();

    public abstract void showAd(int iFlag);

    public abstract void showAdWhenReady(int iFlag);

    public abstract void showCrossPromoteAd(int iFlag);

    public abstract void loadAd();

    public abstract void reloadAd();

    public abstract void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported);

    public abstract void hideBannerAd();

    public abstract void setBannerPosition(int pos);

    public abstract int[] queryBannerAdStateByChannel();

    public abstract void onOrientationChanged();

    public abstract void onShowAdFailed(int iFlag);

    public abstract void onShowAdFailed(String slotName, int flag);

    public abstract HashMap<String, ZenShowAdProtocal> getLoadedAdUnits();

    /**
     * limit is in seconds, the unit that InterstitialViewController.reloadOutOfDateAds compares
     * against the age of a load.
     */
    public abstract void reloadOutOfDateAds(int limit);

    /**
     * Tells the game how the show requested with this flag ended.
     */
    public static void Notify_OnAdFinished(String channel, int flag, ZEN_AD_SHOW_RESULTS result)
    {
        ZenLog.print(TAG, "Notify_OnAdFinished channel [" + channel + "] flag [" + flag + "] result [" + result + "]");
    }
}
