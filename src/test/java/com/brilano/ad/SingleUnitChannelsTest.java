/*
 * Robolectric tests of the no-floor AdMob and AOL channels, each with a single interstitial unit,
 * plus checks run on all three channels. Each test builds a fresh activity and drives a channel.
 * It runs the main looper with idle or idleFor so that ad callbacks and delayed work happen, then
 * asserts on the reports read back through Logs. The @After method restores the shared
 * ZenAdManager switch, because a test that turns it off would otherwise leak into later tests.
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

import android.app.Activity;

import com.brilano.types.ZEN_AD_SHOW_RESULTS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Set;

/** ZenAdChannelAdmobNoFloor and ZenAdChannelAol, one interstitial unit each, and what all three channels share. */
@RunWith(RobolectricTestRunner.class)
public class SingleUnitChannelsTest {
    private static final String PLACEMENT = "placement-1";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void letAdsShow() {
        ZenAdManager.SetCanShowAdImmediately(true);
    }

    /** loadAd, then showAd(6): SUCCEED for flag 6 on close, and the next ad loads. */
    private void loadShowAndLoadAgain(ZenSDKAdChannel channel, String name, String unit) {
        channel.loadAd();
        idle();
        // After the load the map holds exactly the one unit id; for AOL the key is the placement
        // id.
        assertEquals(Set.of(unit), channel.getLoadedAdUnits().keySet());
        channel.showAd(6);
        idle();
        assertTrue(has(finished(name, 6, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED)));
        // Two tries: the first load, and the load that follows the close.
        assertEquals(2, count(tries(name, unit)));
        assertTrue(channel.isAdReady());
    }

    /** showAdWhenReady before a load: NOT_READY at once, then the ad shows when it loads. */
    private void showWhenReady(ZenSDKAdChannel channel, String name) {
        channel.showAdWhenReady(8);
        // NOT_READY is reported at once, before the looper runs.
        assertTrue(has(finished(name, 8, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY)));
        idle();
        assertTrue(has(finished(name, 8, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED)));
    }

    @Test
    public void noFloorLoadsShowsAndLoadsAgain() {
        loadShowAndLoadAgain(new ZenAdChannelAdmobNoFloor(activity, GOOD_UNIT), "admob_nofloor", GOOD_UNIT);
    }

    @Test
    public void noFloorShowsWhenReady() {
        showWhenReady(new ZenAdChannelAdmobNoFloor(activity, GOOD_UNIT), "admob_nofloor");
    }

    @Test
    public void noFloorReportsARefusedUnitWithItsDescription() {
        ZenAdChannelAdmobNoFloor channel = new ZenAdChannelAdmobNoFloor(activity, "refused-unit");
        channel.loadAd();
        idle();

        // The report carries the error's description rather than its number.
        assertTrue(has("onLoadAdFailed channel [admob_nofloor] unit [refused-unit] error [ERROR_CODE_INVALID_REQUEST]"));
        assertFalse(channel.isAdReady());
    }

    @Test
    public void aolLoadsShowsAndLoadsAgain() {
        loadShowAndLoadAgain(new ZenAdChannelAol(activity, "site-1", PLACEMENT), "aol", PLACEMENT);
    }

    @Test
    public void aolShowsWhenReady() {
        showWhenReady(new ZenAdChannelAol(activity, "site-1", PLACEMENT), "aol");
    }

    @Test
    public void aolRefusesALateShowWhenAdsCannotShowNow() {
        ZenAdChannelAol channel = new ZenAdChannelAol(activity, "site-1", PLACEMENT);
        // With the switch off, the late show is reported FAILED, yet the ad stays loaded, as
        // isAdReady shows.
        ZenAdManager.SetCanShowAdImmediately(false);
        channel.showAdWhenReady(8);
        idle();

        assertTrue(has(finished("aol", 8, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED)));
        assertTrue(channel.isAdReady());
    }

    @Test
    public void aolFailsToLoadWithoutASiteIdAndTriesAgainOnAShowFailure() {
        // An empty site id makes the load fail with its own message. onShowAdFailed then starts a
        // second try.
        ZenAdChannelAol channel = new ZenAdChannelAol(activity, "", PLACEMENT);
        channel.loadAd();
        idle();
        assertTrue(has("onLoadAdFailed channel [aol] unit [" + PLACEMENT + "] error [no site id is set]"));
        assertFalse(channel.isAdReady());

        channel.onShowAdFailed("any", 1);
        assertEquals(2, count(tries("aol", PLACEMENT)));
    }

    @Test
    public void aolWithoutAPlacementLoadsNothingAndDoesNotCrash() {
        // With an empty placement, the channel reports NOT_READY and does not become ready.
        ZenAdChannelAol channel = new ZenAdChannelAol(activity, "site-1", "");
        channel.showAdWhenReady(4);
        idle();

        assertTrue(has(finished("aol", 4, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY)));
        assertFalse(channel.isAdReady());
    }

    @Test
    public void aolReportsAShowFailureAndLoadsAgain() {
        ZenAdChannelAol channel = new ZenAdChannelAol(activity, "site-1", PLACEMENT);
        channel.loadAd();
        idle();
        // Finishing the activity makes the show fail. The failure is reported as FAILED and
        // followed by a second load.
        activity.finish();
        channel.showAd(9);
        idle();

        assertTrue(has(finished("aol", 9, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED)));
        assertEquals(2, count(tries("aol", PLACEMENT)));
    }

    @Test
    public void aolAdLeftAnHourExpires() {
        ZenAdChannelAol channel = new ZenAdChannelAol(activity, "site-1", PLACEMENT);
        channel.loadAd();
        idle();
        // After 59 minutes the ad is still ready; one more minute, 60 in all, expires it.
        idleFor(Duration.ofMinutes(59));
        assertTrue(channel.isAdReady());

        idleFor(Duration.ofMinutes(1));
        assertFalse(channel.isAdReady());
    }

    private ZenSDKAdChannel[] allThreeChannels() {
        ZenAdChannelAdMob admob = new ZenAdChannelAdMob();
        // delayToNextCache 0, tryCacheTimes 1, priority 1.
        admob.insertInterstitialController(activity, GOOD_UNIT, 0, 1, 1);
        return new ZenSDKAdChannel[] {admob, new ZenAdChannelAdmobNoFloor(activity, GOOD_UNIT),
                new ZenAdChannelAol(activity, "site-1", PLACEMENT)};
    }

    @Test
    public void outOfDateAdsReloadOnAllThreeChannels() {
        for (ZenSDKAdChannel channel : allThreeChannels()) {
            channel.loadAd();
            idle();
            // A limit of one hour leaves a freshly loaded ad alone. A limit of -1 makes any loaded
            // ad out of date, since its whole-second age of 0 is greater than -1.
            channel.reloadOutOfDateAds(3600);
            assertTrue(channel.isAdReady());
            channel.reloadOutOfDateAds(-1);
            assertFalse(channel.isAdReady());
            assertTrue(has("out-of-date reload: channel [" + channel.getChannelName() + "]"));
        }
    }

    @Test
    public void crossPromotionAlwaysFailsOnAllThreeChannels() {
        for (ZenSDKAdChannel channel : allThreeChannels()) {
            // Cross promotion is reported FAILED for the given flag on every channel.
            channel.showCrossPromoteAd(5);
            assertTrue(has(finished(channel.getChannelName(), 5, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED)));
        }
    }
}
