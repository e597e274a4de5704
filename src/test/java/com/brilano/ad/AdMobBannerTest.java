/*
 * Robolectric tests of the AdMob channel's banners. Each test builds a fresh activity and channel
 * and inserts banner controllers. It then runs the main looper with idle so the ad callbacks
 * arrive, and checks the visibility and gravity of the views the controllers added to the
 * activity's content.
 */
package com.brilano.ad;

import static com.brilano.ad.Logs.GOOD_UNIT;
import static com.brilano.ad.Logs.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobBannerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ZenAdChannelAdMob channel = new ZenAdChannelAdMob();

    /** The banner views in the order they were added to the activity's content. */
    private View banner(int index) {
        // Child i is the i-th banner inserted, because each controller adds its view to the
        // content frame in its constructor.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    @Test
    public void theLoadedBannerShowsHidesAndMovesToTheTop() {
        // The first unit does not load and GOOD_UNIT does, which queryBannerAdStateByChannel
        // reports as {0, 1}.
        channel.insertBannerController(activity, "refused-banner", 5);
        channel.insertBannerController(activity, GOOD_UNIT, 1);
        idle();
        assertArrayEquals(new int[] {0, 1}, channel.queryBannerAdStateByChannel());

        channel.showBannerAd(true, true);
        // Only the loaded banner becomes visible, although both were asked to show.
        assertEquals(View.GONE, banner(0).getVisibility());
        assertEquals(View.VISIBLE, banner(1).getVisibility());
        channel.setBannerPosition(1);
        // Masking with VERTICAL_GRAVITY_MASK drops CENTER_HORIZONTAL before the comparison.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner(1).getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        channel.hideBannerAd();
        assertEquals(View.GONE, banner(1).getVisibility());
    }

    @Test
    public void aBannerShowsOnlyInASupportedOrientation() {
        // "+land" switches the configuration to landscape, so showBannerAd(false, true) must leave
        // the banner hidden.
        RuntimeEnvironment.setQualifiers("+land");
        channel.insertBannerController(activity, GOOD_UNIT, 1);
        idle();
        channel.showBannerAd(false, true);
        assertEquals(View.GONE, banner(0).getVisibility());

        RuntimeEnvironment.setQualifiers("+port");
        // The channel still holds (false, true), so in portrait the banner now shows.
        channel.onOrientationChanged();
        assertEquals(View.VISIBLE, banner(0).getVisibility());
    }

    @Test
    public void aBannerThatLoadsAfterAShowRequestAppearsUnlessHiddenMeanwhile() {
        channel.insertBannerController(activity, GOOD_UNIT, 1);
        // Asked to show before the ad loads; the load during idle makes it appear.
        channel.showBannerAd(true, true);
        idle();
        assertEquals(View.VISIBLE, banner(0).getVisibility());

        channel.insertBannerController(activity, "ca-app-pub-1/second", 1);
        channel.showBannerAd(true, true);
        // The hide comes after the new show request. It hides the first banner, and the later load
        // must not bring it back.
        channel.hideBannerAd();
        idle();
        assertEquals(View.GONE, banner(0).getVisibility());
    }
}
