/*
 * Tests the main screen's start-up and how it responds to the permission grant. The first test
 * starts without permissions and checks the five tab titles and the History default. It then
 * grants the permissions through onRequestPermissionsResult between a pause and a resume, and
 * checks that the grant is stored and the call list loads. Finally it denies them and restarts,
 * which must clear the stored flag. The second test makes Favourites the default tab and checks
 * that its grid fills only after the grant.
 */
package com.lw.win10dialer;

import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lw.win10dialer.util.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void opensFiveTabsOnHistoryAndLoadsThemOncePermissionsAreGranted() {
        Host.addCall("5550101", CallLog.Calls.INCOMING_TYPE, 5, 42);
        ActivityController<MainActivity> controller = Host.startMain();
        MainActivity activity = controller.get();

        String[] words = new String[5];
        for (int i = 0; i < 5; i++) {
            words[i] = ((TextView) MainActivity.tabLayout.getTabAt(i).getCustomView()).getText().toString();
        }
        assertEquals(Arrays.asList("Favourites", "History", "Contacts", "Dialer", "Settings"), Arrays.asList(words));
        // Page 1, History, is the default page.
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertTrue(MainActivity.tabLayout.getTabAt(1).getCustomView().isSelected());

        // Without the permissions: asked for, not stored, and History shows its empty text.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(MainActivity.PERMISSIONS)));
        assertFalse(MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRecentToShow).getVisibility());

        // The user grants them on the system dialog, which pauses the screen meanwhile.
        controller.pause();
        Host.grantPermissions();
        // An all-zero result array means PERMISSION_GRANTED for each permission, passed with
        // request code 1.
        activity.onRequestPermissionsResult(1, MainActivity.PERMISSIONS, new int[MainActivity.PERMISSIONS.length]);
        controller.resume();
        Host.idle();

        assertTrue(MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false));
        ListView calls = activity.findViewById(R.id.main_layout_recent).findViewById(R.id.contacts_list);
        // The one logged call now loads into the list.
        assertEquals(1, calls.getAdapter().getCount());

        // Taken back in the system settings: the next start stores that they are missing.
        shadowOf(activity.getApplication()).denyPermissions(MainActivity.PERMISSIONS);
        // A fresh start checks the permissions again and stores false.
        Host.startMain();
        assertFalse(MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false));
    }

    @Test
    public void favouritesAsTheDefaultTabLoadOnceThePermissionsAreGranted() throws Exception {
        // Default tab 0 makes Favourites the first page shown.
        Host.prefs().edit().putInt(PrefKeys.defaultTabSelectedKey, 0).apply();
        Host.addContact("Alice", null, null, null, Phone.TYPE_MOBILE, "5550101");
        Host.star("Alice");
        MainActivity activity = Host.startMain().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFavToShow).getVisibility());

        Host.grantPermissions();
        activity.onRequestPermissionsResult(1, MainActivity.PERMISSIONS, new int[MainActivity.PERMISSIONS.length]);
        Host.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.noFavToShow).getVisibility());
        // The one starred contact fills a single grid row.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.base_layout)).getChildCount());
    }
}
