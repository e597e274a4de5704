/*
 * Shows a loaded unit for the game. The flag identifies the request in later reports.
 */
package com.zegame.ad;

/**
 * A loaded ad unit that the game can show.
 */
public interface ZenShowAdProtocal
{
    void doShowAd(int flag);
}
