/*
 * Each value is printed by name inside the Notify_OnAdFinished log line, which the tests match on.
 */
package com.brilano.types;

/**
 * How a show request ended, as the game is told through ZenSDKAdChannel.Notify_OnAdFinished.
 */
public enum ZEN_AD_SHOW_RESULTS
{
    ZEN_AD_SHOW_SUCCEED,
    ZEN_AD_SHOW_FAILED,
    ZEN_AD_NOT_READY
}
