/*
 * Holds the shared-preference key names and a few of their stored values, plus static runtime
 * flags and counters shared across the app. Callers read keys from here, so a stored preference is
 * found only while its key string stays the same. Renaming a key string would leave values saved
 * under the old name unread.
 */
package com.lw.win10dialer.util;

import java.util.HashMap;
import java.util.Map;

public class PrefKeys {
    public static String firstTimeKey = "IS_FIRST_TIME_INITIALIZATION";
    public static String adsCountKey = "ADS_COUNT_VALUE_KEY";
    public static String ratingDoneKey = "IS_RATING_DONE";
    public static String raterRunningIndexKey = "APP_RATER_RUNNING_INDEX";
    public static String raterTargetIndexKey = "APP_RATER_TARGET_INDEX";
    public static String storeVersionCodeKey = "APP_STORE_VERSION_CODE";
    public static String readPhoneStatusKey = "READ_PHONE_STATUS";
    public static String readContactStatusKey = "READ_CONTACT_STATUS";

    public static String permissionGivenKey = "IS_PERMISSION_GIVEN";

    /**
     * A runtime flag held in memory, not a preference key, and false at each process start.
     */
    public static boolean adsEnabled = false;

    public static String languageCodeKey = "LANGUAGE_CODE";
    public static String selectedLanguageNameKey = "SELECTED_LANGUAGE_NAME";

    public static String soundStatusKey = "SOUND_STATUS";

    public static String vibrationStatusKey = "VIBRATION_STATUS";

    public static String animationStatusKey = "ANIMATION_STATUS";

    public static String selectedListTypeKey = "SELECTED_LIST_TYPE";

    public static String favIconStyleKey = "FAV_ICON_STYLE";

    /**
     * These two are values stored under favIconStyleKey, not keys themselves.
     */
    public static String favIconStyleCircleValue = "FAV_ICON_STYLE_CIRCLE";
    public static String favIconStyleSquareValue = "FAV_ICON_STYLE_SQUARE";
    public static String favAnimationKey = "FAV_ANIMATION";

    /**
     * An in-memory flag that other code can set and read, and false at each process start.
     */
    public static boolean historyEntryRemoved = false;

    /**
     * The stored key string differs from the field name; preferences written under it are found
     * only while this text stays unchanged.
     */
    public static String selectedAccountNameKey = "KEY_VALUE_ITEM";

    public static String defaultTabSelectedKey = "DEFAULT_TAB_SELECTED";

    /**
     * The map reference is final, but its contents can still change. It is a plain HashMap and has
     * no synchronization.
     */
    public static final Map<String, String> valuesMap = new HashMap<>();

    /**
     * Held only in memory here, so it starts at 0 each time the process starts.
     */
    public static int launchCount = 0;


}
