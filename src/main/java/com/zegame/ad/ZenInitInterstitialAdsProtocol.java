/*
 * Takes the strategy as a number of the kind AD_CACHE_STRATEGY.valueOf(int) maps. It also takes
 * each unit with its retry delay, try count and priority, and the round settings.
 */
package com.zegame.ad;

import android.content.Context;

/**
 * The interstitial set-up a channel takes from the game.
 */
public interface ZenInitInterstitialAdsProtocol
{
    void setInterstitialAdCacheStrategy(int cacheStrategy);

    void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes,
                                      int priority);

    void setInterstitialAdCacheConfigs(int cacheRoundNum, int cacheInterval);
}
