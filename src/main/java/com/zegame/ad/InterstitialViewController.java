/*
 * Base for one interstitial unit. Subclasses provide the state and the loading, and isReady and
 * doShowAd are built on them. This lets InterstitialViewManager and the game's show protocol treat
 * every unit the same way.
 */
package com.zegame.ad;

import com.brilano.types.AD_CACHE_STATE;

/**
 * One interstitial ad unit as InterstitialViewManager drives it. Showing it for the game is showing
 * the interstitial.
 */
public abstract class InterstitialViewController implements ZenShowAdProtocal
{
    public abstract String getAdUnitId();

    public abstract AD_CACHE_STATE getCacheState();

    /** Starts loading, from INITIAL only. */
    public abstract void cache();

    /** Back to INITIAL, with any pending retry and recorded flag dropped. */
    public abstract void reset();

    /** Shows the loaded ad and records the flag that its close reports. */
    public abstract void showInterstitial(int flag);

    /** Loads again when the ad was loaded more than limit seconds ago and not shown. */
    public abstract void reloadOutOfDateAds(int limit);

    public boolean isReady()
    {
        // Only SUCCEEDED counts as ready; CACHING and FAILED units are not.
        return getCacheState() == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
    }

    @Override
    public void doShowAd(int flag)
    {
        showInterstitial(flag);
    }
}
