/*
 * Gives the shared constants through static getters. Channel names tag every report, and the
 * invalid flag marks that no show is pending.
 */
package com.brilano.zensdk;

/**
 * Channel names, the invalid show flag and the invalid unit ids shared by the ad channels.
 */
public class ZenConstants
{
    public static String getAdChannelNameAdmob()
    {
        return "admob";
    }

    public static String getAdChannelNameAdmobNoFloor()
    {
        return "admob_nofloor";
    }

    public static String getAdChannelNameAol()
    {
        return "aol";
    }

    public static String getAdChannelNameBase()
    {
        return "base";
    }

    /**
     * Controllers and the manager compare stored flags against this value to tell whether a show
     * is waiting for its report.
     */
    public static int getInvalidAdFlag()
    {
        return -1;
    }

    public static String getInvalidAdUnitId()
    {
        return "invalid_ad_unit_id";
    }

    public static String getInvalidAdmobUnitId()
    {
        return "invalid_admob_unit_id";
    }
}
