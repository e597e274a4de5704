/*
 * Static report points the interstitial code calls on a try, a load failure, a show success, a
 * show failure and a click. Each writes one line through ZenLog. The tests match these exact
 * formats through Logs.tries and the string checks in SingleUnitChannelsTest, so changing the text
 * breaks them.
 */
package com.zegame.ad;

import com.brilano.zensdk.ZenLog;

/**
 * The interstitial events reported to the game.
 */
public class ZenInterstitialAdListener
{
    private final static String TAG = "ZenInterstitialAdListener";

    public static void onTryLoadAd(String channel, String adUnitId)
    {
        ZenLog.print(TAG, "onTryLoadAd channel [" + channel + "] unit [" + adUnitId + "]");
    }

    public static void onLoadAdFailed(String channel, String adUnitId, String error)
    {
        ZenLog.print(TAG, "onLoadAdFailed channel [" + channel + "] unit [" + adUnitId + "] error [" + error + "]");
    }

    /**
     * The AdMob controller passes null for extra, which is printed as "null".
     */
    public static void onShowAdSucceeded(String channel, int flag, String adUnitId, String extra)
    {
        ZenLog.print(TAG, "onShowAdSucceeded channel [" + channel + "] flag [" + flag + "] unit [" + adUnitId
                + "] extra [" + extra + "]");
    }

    public static void onShowAdFailed(String channel, int flag)
    {
        ZenLog.print(TAG, "onShowAdFailed channel [" + channel + "] flag [" + flag + "]");
    }

    public static void onClickAd(String channel, String adUnitId)
    {
        ZenLog.print(TAG, "onClickAd channel [" + channel + "] unit [" + adUnitId + "]");
    }
}
