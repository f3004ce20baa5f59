/*
 * Robolectric tests for ContactProfileActivity, driven as a user would drive it: MainActivity's
 * contacts tab is opened, a row is tapped, and the intent that tap started builds the profile.
 * setUp adds two contacts: Alice with a photo, an email and seven numbers of five types, and Bob
 * with a single work number. The tests check which rows are filled or hidden, the intents of the
 * call, SMS, email, share and edit buttons, the star's effect on the provider and on AppState, and
 * that deleting removes the contact and the list drops it on resume.
 */
package com.lw.win10dialer;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lw.win10dialer.model.ContactInfo;
import com.lw.win10dialer.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 18: the contact profile and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ContactProfileTest {

    ActivityController<MainActivity> main;
    ActivityController<ContactProfileActivity> controller;
    ContactProfileActivity profile;
    /**
     * The edit test expects Bob's contact id to be aliceId + 1.
     */
    long aliceId;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.grantPermissions();
        // After the email the arguments alternate number type and number; Alice has three mobiles,
        // more than the profile's two mobile rows.
        aliceId = Host.addContact("Alice", null, null, "Alice@Example.com", Phone.TYPE_MOBILE, "5550101",
                Phone.TYPE_HOME, "5550102", Phone.TYPE_MOBILE, "5550103", Phone.TYPE_WORK, "5550104",
                Phone.TYPE_MOBILE, "5550105", Phone.TYPE_MAIN, "5550106", Phone.TYPE_OTHER, "5550107");
        // The photo test expects this photo to be red at pixel (10, 10).
        Host.addPhoto(aliceId);
        Host.addContact("Bob", null, null, null, Phone.TYPE_WORK, "5550111");
    }

    /** Opens the profile as the Contacts tab does, from a tap on the contact's row. */
    void open(String name) {
        main = Host.startMain();
        // Page 2 is the contacts tab; idle lets its list load before it is read.
        MainActivity.viewPager.setCurrentItem(2);
        Host.idle();
        ListView list = main.get().findViewById(R.id.view_contacts).findViewById(R.id.contacts_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ContactInfo) list.getAdapter().getItem(i)).getName().equals(name)) {
                // Clicks each row whose name matches; the names here are unique, so one profile
                // intent is started.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Pausing main mirrors the hand-off to the profile and lets the delete test resume it
        // later.
        main.pause();
        // The intent the row click started builds the profile, and setup drives it through create,
        // start and resume.
        controller = Robolectric.buildActivity(ContactProfileActivity.class, Host.nextStarted()).setup();
        profile = controller.get();
    }

    String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return profile.findViewById(id).getVisibility();
    }

    @Test
    public void showsNamePhotoEmailAndEachNumberInTheRowOfItsType() {
        open("Alice");
        assertEquals("Alice", text(R.id.name_contactprofile));
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.userimage_contactprofile)).getDrawable();
        // A red pixel shows the stored photo was loaded.
        assertEquals(Color.RED, photo.getBitmap().getPixel(10, 10));
        assertEquals("5550101", text(R.id.mobile_contactprofile));
        // A later number of a type fills its "2" row, so the third mobile replaces the second.
        assertEquals("5550105", text(R.id.mobile_contactprofile2));
        assertEquals("5550102", text(R.id.home_contactprofile));
        assertEquals("5550104", text(R.id.work_contactprofile));
        assertEquals("5550106", text(R.id.mainMobile_contactprofile));
        assertEquals("Alice@Example.com", text(R.id.email_contactprofile));
        // Only the mobile type had a second number, so the second rows of home, work and main stay
        // hidden.
        assertEquals(View.GONE, visibility(R.id.homelayout_contactprofile2));
        assertEquals(View.GONE, visibility(R.id.worklayout_contactprofile2));
        assertEquals(View.GONE, visibility(R.id.mainNumlayout_contactprofile2));
    }

    @Test
    public void hidesTheRowsItHasNothingFor() {
        open("Bob");
        assertEquals("5550111", text(R.id.work_contactprofile));
        // With only a work number and no email, every other row is hidden.
        assertEquals(View.GONE, visibility(R.id.mobilelayout_contactprofile));
        assertEquals(View.GONE, visibility(R.id.homelayout_contactprofile));
        assertEquals(View.GONE, visibility(R.id.mainNumlayout_contactprofile));
        assertEquals(View.GONE, visibility(R.id.emaillayout_contactprofile));
    }

    @Test
    public void callSmsAndEmailButtonsGiveTheirIntents() {
        open("Alice");
        profile.findViewById(R.id.call_mobile2).performClick();
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The second mobile row's call button uses 5550105, the number that row shows.
        assertEquals("tel:5550105", call.getDataString());

        profile.findViewById(R.id.sms_work).performClick();
        assertEquals("sms:5550104", Host.nextStarted().getDataString());

        profile.findViewById(R.id.email_conatctprofile_icon).performClick();
        Intent mail = Host.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:alice@example.com", mail.getDataString());
    }

    @Test
    public void shareSendsTheNameAndNumbersAsText() {
        open("Alice");
        profile.findViewById(R.id.share_profilecontact).performClick();
        // The started intent is a chooser that carries the share intent as EXTRA_INTENT.
        Intent shared = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the first Mobile, Home and Work rows appear, each ending with a newline; the second
        // mobile, the main number and the email are left out.
        assertEquals("Alice\nMobile:5550101\nHome:5550102\nWork:5550104\n", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void starAddsToAndRemovesFromFavourites() {
        open("Bob");
        ImageView star = profile.findViewById(R.id.star_profilecontact);
        assertEquals(R.drawable.favourite_unselected, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        // The flag makes the favourites grid reload when it is next shown.
        assertTrue(AppState.favouritesReloadNeeded);
        // Counts Bob's starred phone rows in the provider, so the check covers the stored state
        // and not just the icon.
        assertEquals(1, Host.count(Phone.CONTENT_URI, Phone.DISPLAY_NAME + " = ? AND " + Phone.STARRED + " = 1", "Bob"));
        assertEquals(R.drawable.favourite_selected, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        assertEquals(0, Host.count(Phone.CONTENT_URI, Phone.DISPLAY_NAME + " = ? AND " + Phone.STARRED + " = 1", "Bob"));
        assertEquals(R.drawable.favourite_unselected, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editOpensTheEditorAndTheProfileReloadsOnReturn() {
        open("Bob");
        profile.findViewById(R.id.edit_profilecontact).performClick();
        Intent edit = Host.nextStarted();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The editor is opened on Bob's contact URI, with Bob's id taken as aliceId + 1.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + (aliceId + 1), edit.getDataString());

        // The editor adds a home number meanwhile.
        controller.pause();
        ContentValues values = new ContentValues();
        // The new data row is attached to raw contact aliceId + 1, the same id as Bob's contact
        // here.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, aliceId + 1);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, "5550112");
        values.put(Phone.TYPE, Phone.TYPE_HOME);
        Host.resolver().insert(ContactsContract.Data.CONTENT_URI, values);
        // The resume is what makes the profile reload; idle lets that load finish.
        controller.resume();
        Host.idle();

        // The profile is read again through activeInstance instead of the reference kept from
        // open.
        profile = (ContactProfileActivity) ContactProfileActivity.activeInstance;
        assertEquals("5550112", text(R.id.home_contactprofile));
        assertEquals(View.VISIBLE, visibility(R.id.homelayout_contactprofile));
    }

    @Test
    public void deleteOkRemovesTheContactClosesTheProfileAndTheListDropsIt() {
        open("Alice");
        profile.findViewById(R.id.delete_profilecontact).performClick();
        // Clicking OK in the confirmation dialog is what deletes the contact.
        Host.clickText(Host.latestDialog(), profile.getString(R.string.ok));

        assertTrue(profile.isFinishing());
        assertEquals(0, Host.count(Phone.CONTENT_URI, Phone.DISPLAY_NAME + " = ?", "Alice"));

        // Resuming main lets the contacts list reload without Alice.
        main.resume();
        Host.idle();
        ListView list = main.get().findViewById(R.id.view_contacts).findViewById(R.id.contacts_list);
        // Bob is the only contact left, so the list has exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", ((ContactInfo) list.getAdapter().getItem(0)).getName());

        // A contact with no mobile number is found by its first other number.
        open("Bob");
        profile.findViewById(R.id.delete_profilecontact).performClick();
        Host.clickText(Host.latestDialog(), profile.getString(R.string.ok));
        assertEquals(0, Host.count(Phone.CONTENT_URI, Phone.DISPLAY_NAME + " = ?", "Bob"));
    }
}
