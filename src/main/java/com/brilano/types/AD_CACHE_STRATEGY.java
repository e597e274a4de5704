/*
 * Maps the numbers the game passes in to the two cache strategies.
 */
package com.brilano.types;

/**
 * How the units of one channel load: all at once (PARALLEL), or one at a time, highest priority
 * first (SERIAL).
 */
public enum AD_CACHE_STRATEGY
{
    AD_CACHE_STRATEGY_PARALLEL(0),
    AD_CACHE_STRATEGY_SERIAL(1);

    /**
     * The number the game uses for this strategy; valueOf(int) matches on it.
     */
    private final int m_value;

    AD_CACHE_STRATEGY(int value)
    {
        m_value = value;
    }

    /**
     * The strategy with the given number, or PARALLEL, the default, for a number it does not know.
     */
    public static AD_CACHE_STRATEGY valueOf(int value)
    {
        for (AD_CACHE_STRATEGY strategy : values())
        {
            if (strategy.m_value == value)
            {
                return strategy;
            }
        }
        // For example, valueOf(1) gives SERIAL, while valueOf(2) and valueOf(-1) both fall back to
        // PARALLEL.
        return AD_CACHE_STRATEGY_PARALLEL;
    }
}
