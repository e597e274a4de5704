/*
 * One call per banner unit, given the activity that will host its view and a priority.
 */
package com.zegame.ad;

import android.app.Activity;

/**
 * The banner set-up a channel takes from the game.
 */
public interface ZenInsertBannerControllerProtocol
{
    void insertBannerController(Activity activity, String adUnitId, int priority);
}
