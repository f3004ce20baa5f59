/*
 * Checks the guard rules of the contact helpers against one saved contact. A delete needs a
 * non-empty number and the stored name, matched ignoring case, and favourite edits need a name.
 * Each test reads the latest toast and the provider's row count to tell a refused call from one
 * that acted.
 */
package com.lw.win10dialer;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the contact jobs rest on: deletes and favourites need a number or a name. */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    MainActivity activity;

    /**
     * Providers are registered and permissions granted before the contact is added and the main
     * screen started, so the screen starts with access to the data.
     */
    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.grantPermissions();
        Host.addContact("Alice Brown", null, null, null, Phone.TYPE_MOBILE, "5550101");
        activity = Host.startMain().get();
    }

    @Test
    public void deleteContactNeedsANumberAndTheNameIgnoringCase() {
        assertFalse(DialerUtils.deleteContact(activity, "", "Alice Brown"));
        assertEquals(activity.getString(R.string.cannotRemoveContact), ShadowToast.getTextOfLatestToast());
        // A partial name leaves the row in place, so the name must match whole, not as a prefix.
        assertFalse(DialerUtils.deleteContact(activity, "5550101", "Alice"));
        assertEquals(1, Host.count(Phone.CONTENT_URI, null));
        // Only case differs here, so the delete goes through and the single phone row is gone.
        assertTrue(DialerUtils.deleteContact(activity, "5550101", "alice brown"));
        assertEquals(0, Host.count(Phone.CONTENT_URI, null));
    }

    @Test
    public void favouritesNeedAName() {
        DialerUtils.addToFavorites(activity, "");
        assertEquals(activity.getString(R.string.cannotEditFav), ShadowToast.getTextOfLatestToast());
        // The refused add leaves the favourites reload flag false, as Host.install set it in
        // setUp.
        assertFalse(AppState.favouritesReloadNeeded);
        DialerUtils.removeFromFavorites(activity, null);
        assertEquals(activity.getString(R.string.cannotRemoveFav), ShadowToast.getTextOfLatestToast());
    }
}
