/*
 * Drives ZenAdChannelAdMob on Robolectric against the stubbed ad SDK, where any unit id starting
 * with ca-app-pub- loads and any other fails. Each test inserts interstitial controllers and
 * loads. It then runs the main looper with idle or idleFor so that posted load and show answers
 * arrive, and checks the outcome through the Logs helpers: finished takes a channel, flag and show
 * result, and tries entries are counted per unit. ZenAdManager's can-show flag is static, so a
 * test that clears it relies on the @After reset.
 */
package com.brilano.ad;

import static com.brilano.ad.Logs.GOOD_UNIT;
import static com.brilano.ad.Logs.count;
import static com.brilano.ad.Logs.finished;
import static com.brilano.ad.Logs.has;
import static com.brilano.ad.Logs.idle;
import static com.brilano.ad.Logs.idleFor;
import static com.brilano.ad.Logs.tries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brilano.types.ZEN_AD_SHOW_RESULTS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ZenAdChannelAdMobTest {
    /**
     * Lacks the ca-app-pub- prefix, so the stub AdRequest answers every load of it with a failure.
     */
    private static final String REFUSED_UNIT = "refused-unit";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The can-show flag is static in ZenAdManager, so without this reset the false set by
     * showWhenReadyIsRefusedWhenAdsCannotShowNow would carry into later tests.
     */
    @After
    public void letAdsShow() {
        ZenAdManager.SetCanShowAdImmediately(true);
    }

    @Test
    public void slotChannelShowsTheLoadedUnitReportsSucceedAndLoadsAgain() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob("lobby", false);
        assertEquals("lobby_admob", channel.getChannelName());
        // Given priority 5, this unit outranks GOOD_UNIT but never loads, so only GOOD_UNIT should
        // end up among the loaded units.
        channel.insertInterstitialController(context, REFUSED_UNIT, 0, 1, 5);
        channel.insertInterstitialController(context, GOOD_UNIT, 0, 1, 1);
        channel.loadAd();
        idle();

        assertTrue(channel.isAdReady());
        assertEquals(Set.of(GOOD_UNIT), channel.getLoadedAdUnits().keySet());
        channel.showAd(7);
        idle();
        assertTrue(has(finished("admob", 7, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED)));
        // Two tries: the first load plus the reload after the shown ad closed.
        assertEquals(2, count(tries("admob", GOOD_UNIT)));
        assertTrue(channel.isAdReady());
    }

    @Test
    public void loadOnceChannelDoesNotLoadAfterClose() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob("", true);
        channel.insertInterstitialController(context, GOOD_UNIT, 0, 1, 1);
        channel.loadAd();
        idle();
        channel.getLoadedAdUnits().get(GOOD_UNIT).doShowAd(3);
        idle();

        assertTrue(has(finished("admob", 3, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED)));
        // With load-once set, only the first try is recorded, and the channel stays not ready
        // after the close.
        assertEquals(1, count(tries("admob", GOOD_UNIT)));
        assertFalse(channel.isAdReady());
    }

    @Test
    public void showWhenReadyIsNotReadyAtOnceThenShowsOnLoad() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob();
        assertEquals("admob", channel.getChannelName());
        channel.insertInterstitialController(context, GOOD_UNIT, 0, 1, 1);
        channel.showAdWhenReady(4);
        // Checked before the looper runs: the load is still pending, so NOT_READY is reported at
        // once; the later idle delivers the load, and the deferred show succeeds under the same
        // flag 4.
        assertTrue(has(finished("admob", 4, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY)));

        idle();
        assertTrue(has(finished("admob", 4, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED)));
    }

    @Test
    public void showWhenReadyIsRefusedWhenAdsCannotShowNow() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob();
        channel.insertInterstitialController(context, GOOD_UNIT, 0, 1, 1);
        ZenAdManager.SetCanShowAdImmediately(false);
        channel.showAdWhenReady(4);
        idle();

        assertTrue(has(finished("admob", 4, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED)));
        assertFalse(has(finished("admob", 4, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED)));
        // The refused show leaves the loaded ad in place.
        assertTrue(channel.isAdReady());
    }

    @Test
    public void serialLoadsOneUnitAtATimeAndRetriesAfterTheDelay() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob();
        channel.setInterstitialAdCacheStrategy(1);
        channel.insertInterstitialController(context, GOOD_UNIT, 0, 1, 1);
        channel.insertInterstitialController(context, REFUSED_UNIT, 10, 2, 5);
        channel.loadAd();
        idle();
        // With strategy 1, the higher-priority REFUSED_UNIT is tried first. After it fails, the
        // channel waits out its 10 second delay instead of moving on to GOOD_UNIT.
        assertEquals(1, count(tries("admob", REFUSED_UNIT)));
        assertEquals(0, count(tries("admob", GOOD_UNIT)));

        idleFor(Duration.ofSeconds(10));
        assertEquals(2, count(tries("admob", REFUSED_UNIT)));
        // REFUSED_UNIT can never load under the stub, so readiness must come from GOOD_UNIT, tried
        // after the second refusal.
        assertTrue(channel.isAdReady());
    }

    @Test
    public void unknownStrategyLoadsEveryUnitAtOnce() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob();
        channel.setInterstitialAdCacheStrategy(7);
        channel.insertInterstitialController(context, GOOD_UNIT, 0, 1, 1);
        channel.insertInterstitialController(context, REFUSED_UNIT, 0, 1, 5);
        // No idle follows: both units are tried synchronously inside loadAd.
        channel.loadAd();

        assertEquals(1, count(tries("admob", REFUSED_UNIT)));
        assertEquals(1, count(tries("admob", GOOD_UNIT)));
    }

    @Test
    public void aRoundWithEveryUnitFailedStartsAgainAfterTheIntervalUpToTheRoundCount() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob();
        // Two rounds, 30 seconds apart: one try at the start, a second only at the 30 second mark,
        // and none after five more minutes.
        channel.setInterstitialAdCacheConfigs(2, 30);
        channel.insertInterstitialController(context, REFUSED_UNIT, 0, 1, 1);
        channel.loadAd();
        idleFor(Duration.ofSeconds(29));
        assertEquals(1, count(tries("admob", REFUSED_UNIT)));

        idleFor(Duration.ofSeconds(1));
        assertEquals(2, count(tries("admob", REFUSED_UNIT)));
        idleFor(Duration.ofMinutes(5));
        assertEquals(2, count(tries("admob", REFUSED_UNIT)));
    }

    @Test
    public void theFirstOfEqualHighestPrioritiesIsShown() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob();
        channel.insertInterstitialController(context, "ca-app-pub-low", 0, 1, 1);
        channel.insertInterstitialController(context, "ca-app-pub-first", 0, 1, 5);
        channel.insertInterstitialController(context, "ca-app-pub-second", 0, 1, 5);
        channel.loadAd();
        idle();
        channel.showAd(2);
        idle();

        // Both priority-5 units load, and the one inserted first is the one shown.
        assertTrue(has("onShowAdSucceeded channel [admob] flag [2] unit [ca-app-pub-first]"));
    }

    @Test
    public void showFailuresElsewhereLoadAgainForAMatchingSlotOnly() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob("lobby", false);
        channel.insertInterstitialController(context, REFUSED_UNIT, 0, 1, 1);
        channel.loadAd();
        idle();
        channel.onShowAdFailed("shop", 3);
        // A failure reported for another slot starts no load.
        assertEquals(1, count(tries("admob", REFUSED_UNIT)));
        channel.onShowAdFailed("lobby", 3);
        assertEquals(2, count(tries("admob", REFUSED_UNIT)));
        // Lets the second try's failure land before the slot-less report, which the channel also
        // answers with a new try.
        idle();
        channel.onShowAdFailed(3);
        assertEquals(3, count(tries("admob", REFUSED_UNIT)));
    }

    @Test
    public void orientationChangeReloadsTheInterstitials() {
        ZenAdChannelAdMob channel = new ZenAdChannelAdMob();
        channel.insertInterstitialController(context, GOOD_UNIT, 0, 1, 1);
        channel.loadAd();
        idle();
        channel.onOrientationChanged();

        // The reload is counted without idling, so onOrientationChanged starts it synchronously.
        assertEquals(2, count(tries("admob", GOOD_UNIT)));
    }
}
