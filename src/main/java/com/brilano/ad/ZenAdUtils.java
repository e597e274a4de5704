/*
 * Writes load, show and out-of-date-reload reports to the log under one tag. The interstitial
 * controller computes each duration from System.currentTimeMillis before calling.
 */
package com.brilano.ad;

import com.brilano.zensdk.ZenLog;

/**
 * Load, show and out-of-date statistics of the channels. Durations and intervals are in milliseconds.
 */
public class ZenAdUtils
{
    private final static String TAG = "ZenAdUtils";

    public static void doOnLoadAdSucceeded(String channel, String adUnitId, int cacheDuration)
    {
        ZenLog.print(TAG, "load succeeded: channel [" + channel + "] unit [" + adUnitId + "] duration [" + cacheDuration + "]");
    }

    /**
     * interval is the time from the end of the load to the show.
     */
    public static void doOnShowAd(String adUnitId, int interval)
    {
        ZenLog.print(TAG, "show: unit [" + adUnitId + "] since load [" + interval + "]");
    }

    public static void onReloadOutOfDateAds(String channel, String adUnitId, int interval)
    {
        ZenLog.print(TAG, "out-of-date reload: channel [" + channel + "] unit [" + adUnitId + "] since load [" + interval + "]");
    }
}
