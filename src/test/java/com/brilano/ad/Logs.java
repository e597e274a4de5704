/*
 * Helpers shared by the Robolectric tests. They count log messages containing a text, build the
 * exact report strings the channels print, and run the main looper.
 */
package com.brilano.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilano.types.ZEN_AD_SHOW_RESULTS;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** What the game was told, read from the log lines ZenLog printed, and the main looper's time. */
final class Logs {
    static final String GOOD_UNIT = "ca-app-pub-1/good";

    static long count(String text) {
        // Matches by substring over every message logged in the current test, so a text inside a
        // longer message counts too.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
    }

    static boolean has(String text) {
        return count(text) > 0;
    }

    static String finished(String channel, int flag, ZEN_AD_SHOW_RESULTS result) {
        return "Notify_OnAdFinished channel [" + channel + "] flag [" + flag + "] result [" + result + "]";
    }

    static String tries(String channel, String unit) {
        return "onTryLoadAd channel [" + channel + "] unit [" + unit + "]";
    }

    static void idle() {
        // idle runs the tasks due now. idleFor also advances the clock, which fires delayed
        // retries and expiries.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
