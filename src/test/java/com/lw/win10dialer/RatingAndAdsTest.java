/*
 * Drives the real MainActivity under Robolectric and checks the rating prompt, the interstitial-ad
 * visit counter and the version code through the shared preferences the activity uses. setUp
 * installs the host, grants permissions and starts the activity before it takes
 * MainActivity.prefs, so every test begins from the state one start leaves behind. Tests either
 * move the pager with visitTab or call the AppRater and DialerUtils methods directly, then read
 * the counters back from prefs and the dialog back from ShadowAlertDialog.
 */
package com.lw.win10dialer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lw.win10dialer.util.DialerUtils;
import com.lw.win10dialer.util.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 33 to 35: the rating prompt, the ad counter and the version code. */
@RunWith(RobolectricTestRunner.class)
public class RatingAndAdsTest {

    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Host.install();
        Host.grantPermissions();
        activity = Host.startMain().get();
        prefs = MainActivity.prefs;
    }

    /**
     * Moves the pager, with the default scroll, then calls Host.idle() before any assertion reads
     * what the tab change did.
     */
    void visitTab(int tab) {
        MainActivity.viewPager.setCurrentItem(tab);
        Host.idle();
    }

    @Test
    public void secondTabVisitAsksToRateAndLaterWaitsEightVisits() {
        // Starting the app alone shows no dialog; the visit to tab 2 is what raises the rater.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        visitTab(2);
        AlertDialog rater = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rater.isShowing());

        // The neutral answer sets the target to 8 and the running count to 0, so the next prompt
        // is due after eight more counted visits.
        rater.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertEquals(8, prefs.getInt(PrefKeys.raterTargetIndexKey, 0));
        assertEquals(0, prefs.getInt(PrefKeys.raterRunningIndexKey, -1));
    }

    @Test
    public void raterAnswersRateNowAndDismissal() {
        AppRater.showRater(activity, prefs);
        // Rate now records the rating as done and hands a market intent for the app's own package
        // to the system.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(prefs.getBoolean(PrefKeys.ratingDoneKey, false));
        assertEquals("market://details?id=com.lw.win10dialer", Host.nextStarted().getDataString());

        AppRater.showRater(activity, prefs);
        // Cancelling the dialog stores a target of 4 instead of the 8 that the neutral button
        // stores.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Host.idle();
        assertEquals(4, prefs.getInt(PrefKeys.raterTargetIndexKey, 0));
    }

    @Test
    public void ratingStateModesAndPromptCounts() {
        // A first argument of 6 with 0 as the second writes 6 as the running count; with 5 as the
        // second argument, the count stays at 6.
        DialerUtils.updateRatingState(6, 0, prefs);
        assertEquals(6, prefs.getInt(PrefKeys.raterRunningIndexKey, 0));
        DialerUtils.updateRatingState(0, 5, prefs);
        assertEquals(6, prefs.getInt(PrefKeys.raterRunningIndexKey, 0));

        // Below the target a visit only counts; at the target it prompts.
        prefs.edit().putInt(PrefKeys.raterTargetIndexKey, 15).putInt(PrefKeys.raterRunningIndexKey, 13).apply();
        // With 13 of 15, one check only counts (13 to 14) and shows nothing. The next two checks
        // reach the target, and a dialog exists by then.
        DialerUtils.checkRatingPrompt(activity);
        assertEquals(14, prefs.getInt(PrefKeys.raterRunningIndexKey, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        DialerUtils.checkRatingPrompt(activity);
        DialerUtils.checkRatingPrompt(activity);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once rated, visits are no longer counted.
        DialerUtils.updateRatingState(0, 3, prefs);
        // After updateRatingState(0, 3) the count stays at 15, so this check adds nothing.
        DialerUtils.checkRatingPrompt(activity);
        assertEquals(15, prefs.getInt(PrefKeys.raterRunningIndexKey, 0));
    }

    @Test
    public void everySeventhVisitAsksForAnAd() {
        // The first start counted one visit (6 to 7), so the next asks for an ad.
        assertEquals(7, prefs.getInt(PrefKeys.adsCountKey, 0));
        // A count of 7 makes the next visit request an ad. The visit resets the counter to 1 and
        // creates the interstitial.
        visitTab(0);
        assertEquals(1, prefs.getInt(PrefKeys.adsCountKey, 0));
        assertNotNull(MainActivity.interstitialAd);

        // The interstitial is cleared so that the loop can show the counter alone decides when one
        // is made. Six loads take the count from 1 to 7 without creating it, and the seventh
        // resets the count and creates it.
        MainActivity.interstitialAd = null;
        for (int visit = 0; visit < 6; visit++) {
            DialerUtils.loadInterstitialAd(activity);
        }
        assertEquals(7, prefs.getInt(PrefKeys.adsCountKey, 0));
        assertNull(MainActivity.interstitialAd);
        DialerUtils.loadInterstitialAd(activity);
        assertEquals(1, prefs.getInt(PrefKeys.adsCountKey, 0));
        assertNotNull(MainActivity.interstitialAd);
    }

    @Test
    public void versionCodeIsTheManifests() {
        // Robolectric reads the code from the app's manifest, where it is 1.
        assertEquals(1, DialerUtils.getAppVersionCode(activity));
    }
}
