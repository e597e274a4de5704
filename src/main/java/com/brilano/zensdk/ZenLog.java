/*
 * Sends every message at info level through android.util.Log, which the tests read back through
 * ShadowLog.
 */
package com.brilano.zensdk;

import android.util.Log;

/**
 * Everything the SDK tells the game, and reports of its own, goes to the Android log.
 */
public class ZenLog
{
    public static void print(String tag, String message)
    {
        Log.i(tag, message);
    }
}
