/*
 * Holds one process-wide switch, true by default, that InterstitialViewManager.onCacheSucceeded
 * reads before serving a late show. It is static, so every channel shares it.
 */
package com.brilano.ad;

/**
 * What the game says about showing ads: whether an ad that loads late may still pop up now.
 */
public class ZenAdManager
{
    private static boolean s_canShowAdImmediately = true;

    public static boolean CanShowAdImmediately()
    {
        return s_canShowAdImmediately;
    }

    public static void SetCanShowAdImmediately(boolean canShowAdImmediately)
    {
        s_canShowAdImmediately = canShowAdImmediately;
    }
}
