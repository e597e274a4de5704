/*
 * A unit goes from INITIAL through CACHING to SUCCEEDED or FAILED. reset, or a close, returns it
 * to INITIAL.
 */
package com.brilano.types;

/**
 * Where the loading of one ad unit stands.
 */
public enum AD_CACHE_STATE
{
    AD_CACHE_STATE_INITIAL,
    AD_CACHE_STATE_CACHING,
    AD_CACHE_STATE_SUCCEEDED,
    AD_CACHE_STATE_FAILED
}
