/*
 * Keeps a channel's interstitial controllers in two parallel lists, sorted by descending priority,
 * and drives their loading in numbered rounds on the main looper. cache starts round 1, and each
 * controller reports back through onCacheSucceeded or onCacheFailed. Once every controller is
 * FAILED, onCacheFailed posts the next round after m_cacheInterval seconds, until m_cacheRoundNum
 * rounds have run. A show asked for early is held as m_hasAdShownWhenReady plus m_flag, and the
 * first controller to load consumes it. getController and getLoadedUnitIds read readiness at call
 * time.
 */
package com.brilano.ad;

import android.os.Handler;
import android.os.Looper;

import com.zegame.ad.InterstitialViewController;
import com.zegame.ad.ZenInterstitialAdListener;
import com.zegame.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the interstitial units of one channel by descending priority and loads them under the cache
 * strategy, in rounds. A show asked for before any unit was ready is served by the first unit that
 * loads.
 */
public class InterstitialViewManager
{
    private final String m_channelName;
    /**
     * Index i of m_controllers matches index i of m_priorities. insertItem is the only method that
     * adds to either list, and it adds to both at the same index.
     */
    private final ArrayList<InterstitialViewController> m_controllers = new ArrayList<InterstitialViewController>();
    private final ArrayList<Integer> m_priorities = new ArrayList<Integer>();
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance lets removeCallbacks find a pending round. A new method reference
     * would be a different object and would not match.
     */
    private final Runnable m_nextRound = this::startRound;

    private AD_CACHE_STRATEGY m_strategy = AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_PARALLEL;
    /**
     * Rounds run from 1 up to this value. With the default of 1, the first round in which every
     * unit fails is also the last.
     */
    private int m_cacheRoundNum = 1;
    /**
     * In seconds. onCacheFailed multiplies by 1000L before posting, so 0 posts the next round with
     * no delay.
     */
    private int m_cacheInterval = 0;
    private int m_round = 0;
    /**
     * Set through setHasAdShownWhenReady together with setFlag. It is cleared when
     * onCacheSucceeded consumes it, or by recache.
     */
    private boolean m_hasAdShownWhenReady = false;
    private int m_flag = ZenConstants.getInvalidAdFlag();

    public InterstitialViewManager(String channelName)
    {
        m_channelName = channelName;
    }

    public void insertItem(InterstitialViewController controller, int priority)
    {
        // Descending priority; equal priorities keep insertion order.
        int index = 0;
        // With priorities [20, 10, 10], priority 15 goes to index 1 and priority 10 to index 3,
        // because the scan passes every entry that is greater or equal.
        while ((index < m_priorities.size()) && (m_priorities.get(index) >= priority))
        {
            ++index;
        }
        m_controllers.add(index, controller);
        m_priorities.add(index, priority);
    }

    public void setStrategy(AD_CACHE_STRATEGY strategy)
    {
        m_strategy = strategy;
    }

    public void setCacheConfigs(int cacheRoundNum, int cacheInterval)
    {
        m_cacheRoundNum = cacheRoundNum;
        m_cacheInterval = cacheInterval;
    }

    public void setHasAdShownWhenReady()
    {
        m_hasAdShownWhenReady = true;
    }

    public void setFlag(int flag)
    {
        m_flag = flag;
    }

    /**
     * The highest-priority ready unit, or null.
     */
    public InterstitialViewController getController()
    {
        // On equal priorities, the ready unit inserted first wins.
        for (InterstitialViewController controller : m_controllers)
        {
            if (controller.isReady())
            {
                return controller;
            }
        }
        return null;
    }

    /**
     * Maps the unit id of each ready controller to that controller. If two share an id, the later,
     * lower-priority one overwrites the earlier. The map is empty when nothing is ready.
     */
    public HashMap<String, ZenShowAdProtocal> getLoadedUnitIds()
    {
        final HashMap<String, ZenShowAdProtocal> ret = new HashMap<String, ZenShowAdProtocal>();
        for (InterstitialViewController controller : m_controllers)
        {
            if (controller.isReady())
            {
                ret.put(controller.getAdUnitId(), controller);
            }
        }
        return ret;
    }

    /**
     * Starts the first round of loading.
     */
    public void cache()
    {
        // Dropping a posted round first means a second call restarts at round 1 instead of running
        // two sequences of rounds.
        m_handler.removeCallbacks(m_nextRound);
        m_round = 1;
        startRound();
    }

    /**
     * Unlike cache, this resets ready units too and forgets a pending early show and its flag
     * before starting round 1.
     */
    public void recache()
    {
        for (InterstitialViewController controller : m_controllers)
        {
            controller.reset();
        }
        m_hasAdShownWhenReady = false;
        m_flag = ZenConstants.getInvalidAdFlag();
        cache();
    }

    /**
     * Only ready units are checked. Each one compares the age of its own load with limit seconds.
     */
    public void reloadOutOfDateAds(int limit)
    {
        for (InterstitialViewController controller : m_controllers)
        {
            if (controller.isReady())
            {
                controller.reloadOutOfDateAds(limit);
            }
        }
    }

    public void onAdFailedToDisplay(String adUnitId, int flag)
    {
        ZenLog.print(m_channelName, "unit [" + adUnitId + "] failed to display the ad with flag (" + flag + ")");
        // Starts over from round 1. Units that are loading or ready are unaffected, because a
        // controller's cache only acts from INITIAL.
        cache();
    }

    /**
     * Serves the pending show, if any, with the unit that has just loaded.
     */
    public void onCacheSucceeded(InterstitialViewController controller)
    {
        // Without a pending early show, a load only makes the unit available to getController.
        if (!m_hasAdShownWhenReady)
        {
            return;
        }
        // Cleared before showing, so a second unit loading later cannot serve the same request.
        m_hasAdShownWhenReady = false;
        // When the game has said ads may not pop up now, the request is reported as failed
        // instead, and the loaded ad stays ready.
        if (!ZenAdManager.CanShowAdImmediately())
        {
            ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmob(), m_flag,
                    ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
            ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAdmob(), m_flag);
        }
        else
        {
            controller.showInterstitial(m_flag);
        }
        // Both branches end here, so the consumed flag is not reused.
        m_flag = ZenConstants.getInvalidAdFlag();
    }

    /**
     * A unit has used up its loads. When every unit has, the round ends and, while rounds are left,
     * the next one starts after the cache interval.
     */
    public void onCacheFailed()
    {
        for (InterstitialViewController controller : m_controllers)
        {
            // A unit not yet FAILED means the round is still going. Under SERIAL the next
            // candidate starts; under PARALLEL nothing more is done.
            if (controller.getCacheState() != AD_CACHE_STATE.AD_CACHE_STATE_FAILED)
            {
                if (m_strategy == AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_SERIAL)
                {
                    cacheNext();
                }
                return;
            }
        }
        ZenLog.print(m_channelName, "every unit failed in round " + m_round + " of " + m_cacheRoundNum);
        // For example, with m_cacheRoundNum 3, the failures of rounds 1 and 2 each post one more
        // round. After round 3 fails, loading stops until cache or recache is called.
        if (m_round < m_cacheRoundNum)
        {
            ++m_round;
            m_handler.postDelayed(m_nextRound, m_cacheInterval * 1000L);
        }
    }

    private void startRound()
    {
        // Units that failed in the last round are tried again.
        for (InterstitialViewController controller : m_controllers)
        {
            // A ready unit keeps its ad and a loading unit keeps its request. Only FAILED units go
            // back to INITIAL.
            if (controller.getCacheState() == AD_CACHE_STATE.AD_CACHE_STATE_FAILED)
            {
                controller.reset();
            }
        }
        if (m_strategy == AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_SERIAL)
        {
            cacheNext();
            return;
        }
        for (InterstitialViewController controller : m_controllers)
        {
            // cache acts only from INITIAL, so this starts just the units the reset above, or an
            // earlier reset, left idle.
            controller.cache();
        }
    }

    /**
     * SERIAL: nothing while a unit loads or is ready; else the highest-priority unit that has not
     * failed in this round starts.
     */
    private void cacheNext()
    {
        // The list is in priority order, so skipping FAILED entries walks down the priorities.
        // With states [FAILED, INITIAL, INITIAL] the second unit starts. With [FAILED, CACHING,
        // INITIAL] nothing starts. If all are FAILED, nothing starts.
        for (InterstitialViewController controller : m_controllers)
        {
            final AD_CACHE_STATE state = controller.getCacheState();
            if (state == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL)
            {
                controller.cache();
                return;
            }
            if (state != AD_CACHE_STATE.AD_CACHE_STATE_FAILED)
            {
                return;
            }
        }
    }
}
