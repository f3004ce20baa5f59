package com.lw.win10dialer;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lw.win10dialer.model.ContactInfo;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the contact jobs rest on: lookups, deletes, favourites and the list's filter and sections. */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.grantPermissions();
        Host.addContact("Alice Brown", null, null, null, Phone.TYPE_MOBILE, "5550101");
        activity = Host.startMain().get();
    }

    @Test
    public void contactExistsComparesNumbersAsThePhoneDoes() {
        assertTrue(DialerUtils.contactExists(activity, "555-0101"));
        assertFalse(DialerUtils.contactExists(activity, "5550199"));
    }

    @Test
    public void deleteContactNeedsANumberAndTheNameIgnoringCase() {
        assertFalse(DialerUtils.deleteContact(activity, "", "Alice Brown"));
        assertEquals(activity.getString(R.string.cannotRemoveContact), ShadowToast.getTextOfLatestToast());
        assertFalse(DialerUtils.deleteContact(activity, "5550101", "Alice"));
        assertEquals(1, Host.count(Phone.CONTENT_URI, null));
        assertTrue(DialerUtils.deleteContact(activity, "5550101", "alice brown"));
        assertEquals(0, Host.count(Phone.CONTENT_URI, null));
    }

    @Test
    public void favouritesNeedANameAndStarringMarksTheGridForReload() {
        DialerUtils.addToFavorites(activity, "");
        assertEquals(activity.getString(R.string.cannotEditFav), ShadowToast.getTextOfLatestToast());
        assertFalse(AppState.favouritesReloadNeeded);
        DialerUtils.removeFromFavorites(activity, null);
        assertEquals(activity.getString(R.string.cannotRemoveFav), ShadowToast.getTextOfLatestToast());

        DialerUtils.addToFavorites(activity, "Alice Brown");
        assertTrue(AppState.favouritesReloadNeeded);
        assertEquals(1, Host.count(Phone.CONTENT_URI, Phone.STARRED + " = ?", "1"));
        DialerUtils.removeFromFavorites(activity, "Alice Brown");
        assertEquals(0, Host.count(Phone.CONTENT_URI, Phone.STARRED + " = ?", "1"));
    }

    @Test
    public void adapterFilterNarrowsTheGivenListAndSectionsFindTheFirstRow() {
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        for (String name : new String[]{"4th Floor", "Alan", "Alice", "bob", "Chris"}) {
            ContactInfo contact = new ContactInfo();
            contact.setName(name);
            contact.setLabel(name.substring(0, 1).toUpperCase().matches("[A-Z]") ? name.substring(0, 1).toUpperCase() : "#");
            contacts.add(contact);
        }
        ContactsAdapter adapter = new ContactsAdapter(contacts, RuntimeEnvironment.getApplication());
        assertEquals(0, adapter.getPositionForSection('#'));
        assertEquals(1, adapter.getPositionForSection('A'));
        assertEquals(3, adapter.getPositionForSection('B'));
        assertEquals(-1, adapter.getPositionForSection('Z'));

        adapter.filter("LI");
        assertEquals(Arrays.asList("Alice"), names(contacts));
        assertSame(contacts.get(0), adapter.getItem(0));
        assertEquals(-1, adapter.getPositionForSection('B'));
        adapter.filter("");
        assertEquals(Arrays.asList("4th Floor", "Alan", "Alice", "bob", "Chris"), names(contacts));
    }

    static ArrayList<String> names(ArrayList<ContactInfo> contacts) {
        ArrayList<String> names = new ArrayList<>();
        for (ContactInfo contact : contacts) {
            names.add(contact.getName());
        }
        return names;
    }
}
