/*
 * Drives each of the three channels once, as a game would, with the log streamed to standard out.
 * The printed lines show the sequence of reports: loading, a show, banners, a show when ready, and
 * the AOL load and show.
 */
package com.brilano.ad;

import static com.brilano.ad.Logs.idle;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's example: what a game does with each channel, printed. No test; the normal test run
 * leaves it out. Unit ids, site id and placement id come from system properties.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    @Test
    public void game() {
        // Sending ShadowLog to System.out makes every ZenLog line visible in the run's output.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String unit = System.getProperty("admob.unit", "ca-app-pub-example/interstitial");
        String bannerUnit = System.getProperty("admob.banner.unit", "ca-app-pub-example/banner");

        ZenAdChannelAdMob admob = new ZenAdChannelAdMob("lobby", false);
        admob.insertInterstitialController(activity, unit, 5, 2, 10);
        // The higher-priority interstitial and banner use ids that are not AdMob units. The log
        // then shows their failures next to the working lower-priority units.
        admob.insertInterstitialController(activity, "not-an-admob-unit", 5, 1, 20);
        admob.insertBannerController(activity, bannerUnit, 10);
        admob.insertBannerController(activity, "not-an-admob-banner", 20);
        admob.loadAd();
        idle();
        admob.showAd(1);
        idle();
        admob.showBannerAd(true, true);
        admob.hideBannerAd();

        ZenAdChannelAdmobNoFloor noFloor = new ZenAdChannelAdmobNoFloor(activity, unit);
        noFloor.showAdWhenReady(2);
        idle();

        ZenAdChannelAol aol = new ZenAdChannelAol(activity, System.getProperty("aol.site", "example-site"),
                System.getProperty("aol.placement", "example-placement"));
        aol.loadAd();
        idle();
        aol.showAd(3);
        idle();
    }
}
