package com.lw.win10dialer.util;

/**
 * Process-wide state shared by the screens: the theme colour used until one is chosen, and the
 * flags one screen sets so that another reloads when it is shown again.
 */
public class AppState {
    /** One of ThemeColorDialog's twelve colours, "#" plus six hex digits. */
    public static String defaultThemeColor = "#1D62F0";

    /** Set by the profile's edit button; the profile reloads on its next resume. */
    public static boolean refreshProfile = false;
    /** Set when a call-log row is removed; the history list reloads. */
    public static boolean recentsReloadNeeded = false;
    /** Set when a contact is starred; the favourites grid reloads when next shown. */
    public static boolean favouritesReloadNeeded = false;
    /** Set when contacts may have changed; the contacts list reloads on its next resume. */
    public static boolean contactsDirty = false;
    /** Set before handing over to the system contact editor. */
    public static boolean skipInterstitial = false;
}
