/*
 * Drives the contacts tab of the main screen over six saved contacts in three accounts. It covers
 * the sorted list with letter headers, text search, the alphabet side bar, the add-contact icon,
 * and saving a logged call's number as a contact. Each test calls start, which opens the main
 * screen, moves the pager to page 2 and idles the main looper so the load has run. shown then
 * reads the adapter's items as label:name pairs. Intents the screen fires are read back with
 * Host.nextStarted.
 */
package com.lw.win10dialer;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lw.win10dialer.dialog.InfoDialog;
import com.lw.win10dialer.model.ContactInfo;
import com.lw.win10dialer.util.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 12: adding a call's number, the contacts list, search, side bar, add icon, profile. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    long aliceId;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.grantPermissions();
        Host.addContact("Chen Wei", "com.google", "me@gmail.com", null, Phone.TYPE_HOME, "5550121");
        aliceId = Host.addContact("Alice", "com.google", "me@gmail.com", "alice@example.com", Phone.TYPE_MOBILE, "5550101");
        // The two bob entries sit in different accounts, which lets the list show that a repeated
        // name appears once.
        Host.addContact("bob", "com.whatsapp", "WhatsApp", null, Phone.TYPE_MOBILE, "5550111");
        Host.addContact("bob", null, null, null, Phone.TYPE_WORK, "5550112");
        Host.addContact("4th Floor", null, null, null, Phone.TYPE_WORK, "5550141");
        Host.addContact("陈伟", null, null, null, Phone.TYPE_MOBILE, "5550151");
    }

    void start() {
        controller = Host.startMain();
        activity = controller.get();
        // Idling runs the contacts load before any assertion reads the list.
        MainActivity.viewPager.setCurrentItem(2);
        Host.idle();
    }

    ListView list() {
        return activity.findViewById(R.id.view_contacts).findViewById(R.id.contacts_list);
    }

    List<String> shown() {
        List<String> names = new ArrayList<>();
        // The adapter is read rather than the child views, so items scrolled out of view still
        // count.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            ContactInfo contact = (ContactInfo) list().getAdapter().getItem(i);
            names.add(contact.getLabel() + ":" + contact.getName());
        }
        return names;
    }

    @Test
    public void listsEachNameOnceSortedIgnoringCaseUnderItsLetter() {
        start();
        // Sorting folds case, so bob falls between Alice and Chen Wei. '4th Floor' sorts first and
        // 陈伟 last, both labelled '#', so the order follows the name, not the label.
        assertEquals(Arrays.asList("#:4th Floor", "A:Alice", "B:bob", "C:Chen Wei", "#:陈伟"), shown());
        // Alice is at position 1, and her item carries the address from her Email data row.
        assertEquals("alice@example.com", ReflectionHelpers.getField(list().getAdapter().getItem(1), "email"));
        // Child 2 is bob, the first B item, so its header is visible and reads B.
        View firstB = list().getChildAt(2);
        assertEquals(View.VISIBLE, firstB.findViewById(R.id.contact_header).getVisibility());
        assertEquals("B", ((TextView) firstB.findViewById(R.id.contact_header)).getText().toString());
    }

    @Test
    public void searchNarrowsOpensTheFilteredContactAndClears() {
        start();
        TextView search = activity.findViewById(R.id.searchEditText);
        // Matching ignores case: 'AL' keeps only Alice.
        search.setText("AL");
        assertEquals(Arrays.asList("A:Alice"), shown());

        // Position 0 is taken from the filtered list, so the profile must get Alice's id, not the
        // id of 4th Floor, which is first in the full list.
        list().performItemClick(list().getChildAt(0), 0, 0);
        Intent profile = Host.nextStarted();
        assertEquals(ContactProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(aliceId, profile.getLongExtra("contactID", -1));

        activity.findViewById(R.id.clearSV).performClick();
        // Clearing the search brings back all five distinct names.
        assertEquals(5, shown().size());
    }

    @Test
    public void sideBarLetterSelectsItsFirstContactAndShowsTheBubble() {
        start();
        SideBar sideBar = activity.findViewById(R.id.sideIndex);
        touch(sideBar, "C", MotionEvent.ACTION_DOWN);
        Host.idle();
        // Touching C selects position 3, Chen Wei, the first C item, and shows the bubble with
        // that letter.
        assertEquals(3, list().getSelectedItemPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alphabetSideIndex).getVisibility());
        assertEquals("C", ((TextView) activity.findViewById(R.id.alphabetSideIndexTextView)).getText().toString());

        // No contact is under Z, so moving onto it leaves the selection at 3.
        touch(sideBar, "Z", MotionEvent.ACTION_MOVE);
        Host.idle();
        assertEquals(3, list().getSelectedItemPosition());
        touch(sideBar, "Z", MotionEvent.ACTION_UP);
        // Lifting the finger hides the bubble again.
        assertEquals(View.GONE, activity.findViewById(R.id.alphabetSideIndex).getVisibility());
    }

    void touch(SideBar sideBar, String letter, int action) {
        // y is the middle of the letter's slot: index k maps to (k + 0.5) × height /
        // LETTERS.length. With 26 letters on a 260-pixel bar, C (k = 2) gives y = 25.
        float y = (Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // x is 5 pixels in from the left edge, and the down time and event time are both now.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
    }

    @Test
    public void addIconOpensTheContactEditorOrSaysNoAppTakesIt() {
        start();
        activity.findViewById(R.id.add_contact_icon).performClick();
        Intent insert = Host.nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());

        // With activity checks on, an intent that no installed activity resolves makes the start
        // fail, and the screen shows an info dialog instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.add_contact_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
    }

    @Test
    public void addContactFromACallSavesItAndTheListShowsIt() {
        // A missed call from an unsaved number, three minutes old, so it is the first history row.
        Host.addCall("5550199", CallLog.Calls.MISSED_TYPE, 3, 0);
        start();
        MainActivity.viewPager.setCurrentItem(1);
        Host.idle();
        ListView calls = activity.findViewById(R.id.main_layout_recent).findViewById(R.id.contacts_list);
        calls.performItemClick(calls.getChildAt(0), 0, 0);
        // The options dialog offers Add new contact because the number is unsaved.
        Host.clickText(Host.latestDialog(), activity.getString(R.string.addNewContact));

        Intent add = Host.nextStarted();
        assertEquals("5550199", add.getStringExtra("number"));
        // The main screen is paused while the add screen runs, so that the resume below stands for
        // returning to it.
        controller.pause();
        AddContactActivity adding = Robolectric.buildActivity(AddContactActivity.class, add).setup().get();
        assertEquals("5550199", ((TextView) adding.findViewById(R.id.add_contact_number)).getText().toString());
        ((TextView) adding.findViewById(R.id.add_contact_number)).setText("");
        adding.findViewById(R.id.add_contact_save).performClick();
        // An emptied number is refused with a toast, and the add screen stays open.
        assertEquals(activity.getString(R.string.enterSomeDigit), ShadowToast.getTextOfLatestToast());
        assertFalse(adding.isFinishing());

        ((TextView) adding.findViewById(R.id.add_contact_number)).setText("5550199");
        ((TextView) adding.findViewById(R.id.add_contact_name)).setText("Zed");
        adding.findViewById(R.id.add_contact_save).performClick();
        assertTrue(adding.isFinishing());

        // On resume the contacts list reloads and includes Zed under Z.
        controller.resume();
        Host.idle();
        assertTrue(shown().contains("Z:Zed"));
        // findText skips views that are not shown, so this passes only once no add choice is
        // visible in the latest dialog.
        assertNull(Host.findText(Host.latestDialog(), activity.getString(R.string.addNewContact)));
    }
}
