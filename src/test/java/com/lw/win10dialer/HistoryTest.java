/*
 * Tests the history tab of the main screen against one saved contact, Alice at 5550101. Each test
 * logs calls through Host.addCall with minutes-ago offsets that fix their order, then starts the
 * main screen. calls, row and call return the list view, the text of a row's view, and the
 * adapter's CallRecord. The tests cover order and labels, the empty text, the fifty-call limit,
 * naming of the newest calls, and the options and delete dialogs.
 */
package com.lw.win10dialer;

import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lw.win10dialer.dialog.ContactOptionsDialog;
import com.lw.win10dialer.dialog.HistoryRemoveDialog;
import com.lw.win10dialer.model.CallRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: the history list and a call's options. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.grantPermissions();
        Host.addContact("Alice", null, null, null, Phone.TYPE_MOBILE, "5550101");
    }

    ListView calls() {
        return activity.findViewById(R.id.main_layout_recent).findViewById(R.id.contacts_list);
    }

    String row(int position, int id) {
        return ((TextView) calls().getChildAt(position).findViewById(id)).getText().toString();
    }

    CallRecord call(int position) {
        return (CallRecord) calls().getAdapter().getItem(position);
    }

    @Test
    public void listsCallsNewestFirstNamingSavedNumbers() {
        Host.addCall("5550199", CallLog.Calls.INCOMING_TYPE, 60, 75);
        // Written with a dash, this number still shows as Alice in the first row.
        Host.addCall("555-0101", CallLog.Calls.OUTGOING_TYPE, 2, 5);
        activity = Host.startMain().get();

        assertEquals("Alice", row(0, R.id.call_name));
        assertEquals("Outgoing", row(0, R.id.call_type));
        // Durations show as minutes and seconds: 5 seconds gives 00:05 and 75 seconds gives 01:15.
        assertEquals("00:05", row(0, R.id.call_duration));
        assertEquals("5550199", row(1, R.id.call_name));
        assertEquals("Incoming", row(1, R.id.call_type));
        assertEquals("01:15", row(1, R.id.call_duration));
        assertFalse(row(1, R.id.call_date).isEmpty());
    }

    @Test
    public void showsTheNoRecentsTextWithoutCalls() {
        activity = Host.startMain().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRecentToShow).getVisibility());
        // With no calls, the list's container is gone and the empty text shows.
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout_recent).getVisibility());
    }

    @Test
    public void keepsTheFiftyNewestAndLabelsEachType() {
        for (int i = 0; i < 55; i++) {
            // Call i is i minutes old with type 1 + i % 4, so types cycle 1 to 4 and 5550210 is
            // the newest.
            Host.addCall("55502" + (10 + i), 1 + i % 4, i, 1);
        }
        activity = Host.startMain().get();
        assertEquals(50, calls().getAdapter().getCount());
        assertEquals("5550210", call(0).getNumber());
        // Of 55 calls the 50 newest stay, i = 0 to 49, so 5550259 is the oldest kept.
        assertEquals("5550259", call(49).getNumber());
        // Types 1, 2 and 3 are incoming, outgoing and missed; any other has no label.
        assertEquals(Arrays.asList("Incoming", "Outgoing", "Missed", null),
                Arrays.asList(call(0).getLabel(), call(1).getLabel(), call(2).getLabel(), call(3).getLabel()));
    }

    @Test
    public void namesOnlyTheUnnamedAmongTheFiveNewest() throws Exception {
        Host.addContact("Bob", null, null, null, Phone.TYPE_MOBILE, "5550111");
        Host.addContact("Chen", null, null, null, Phone.TYPE_MOBILE, "5550121");
        Host.addCall("5550101", CallLog.Calls.MISSED_TYPE, 0, 0);
        // This row is inserted directly so that it carries a cached name, which Host.addCall
        // cannot set.
        android.content.ContentValues named = new android.content.ContentValues();
        named.put(CallLog.Calls.NUMBER, "5550111");
        named.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        // One minute old puts it second, after the call from Alice at zero minutes.
        named.put(CallLog.Calls.DATE, System.currentTimeMillis() - 60000);
        named.put(CallLog.Calls.CACHED_NAME, "Old name");
        Host.resolver().insert(CallLog.Calls.CONTENT_URI, named);
        for (int i = 2; i < 5; i++) {
            Host.addCall("5550199", CallLog.Calls.MISSED_TYPE, i, 0);
        }
        // Ten minutes old makes this the sixth call. Its number is Chen's, yet it stays unnamed.
        Host.addCall("5550121", CallLog.Calls.MISSED_TYPE, 10, 0);
        activity = Host.startMain().get();

        assertEquals("Alice", call(0).getName());
        // The cached name is kept and not replaced with Bob's.
        assertEquals("Old name", call(1).getName());
        // 5550199 belongs to no contact, so it has no name.
        assertNull(call(2).getName());
        // Only the five newest calls are looked up, so the sixth stays unnamed.
        assertNull(call(5).getName());
    }

    @Test
    public void optionsCallSmsAndAddOnlyForAnUnsavedNumber() {
        Host.addCall("5550101", CallLog.Calls.OUTGOING_TYPE, 2, 5);
        Host.addCall("5550199", CallLog.Calls.MISSED_TYPE, 9, 0);
        activity = Host.startMain().get();

        calls().performItemClick(calls().getChildAt(0), 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContactOptionsDialog);
        // Alice's number is saved, so the add choice is absent.
        assertNull(Host.findText(Host.latestDialog(), activity.getString(R.string.addNewContact)));
        Host.clickText(Host.latestDialog(), activity.getString(R.string.call));
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());
        // Choosing Call also closes the options dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        calls().performItemClick(calls().getChildAt(1), 1, 1);
        // 5550199 is unsaved, so this time the add choice is shown.
        assertNotNull(Host.findText(Host.latestDialog(), activity.getString(R.string.addNewContact)));
        Host.clickText(Host.latestDialog(), activity.getString(R.string.sendSms));
        assertEquals("sms:5550199", Host.nextStarted().getDataString());
    }

    @Test
    public void deleteOkRemovesTheCallAndClosesBothDialogsCancelKeepsIt() {
        Host.addCall("5550101", CallLog.Calls.OUTGOING_TYPE, 2, 5);
        Host.addCall("5550199", CallLog.Calls.MISSED_TYPE, 9, 0);
        activity = Host.startMain().get();

        calls().performItemClick(calls().getChildAt(1), 1, 1);
        ContactOptionsDialog options = (ContactOptionsDialog) ShadowDialog.getLatestDialog();
        Host.clickText(Host.latestDialog(), activity.getString(R.string.delete));
        assertTrue(ShadowDialog.getLatestDialog() instanceof HistoryRemoveDialog);
        Host.clickText(Host.latestDialog(), activity.getString(R.string.cancel));
        // Cancel closes only the confirm dialog. The options dialog stays open and both calls
        // remain.
        assertTrue(options.isShowing());
        assertEquals(2, Host.count(CallLog.Calls.CONTENT_URI, null));

        // The latest dialog is now the closed confirm dialog, so Delete is tapped on the options
        // dialog's own window.
        Host.clickText(options.getWindow().getDecorView(), activity.getString(R.string.delete));
        Host.clickText(Host.latestDialog(), activity.getString(R.string.ok));
        // OK removes the older 5550199 call, closes the options dialog too, and leaves one row in
        // the list.
        assertFalse(options.isShowing());
        assertEquals(1, Host.count(CallLog.Calls.CONTENT_URI, null));
        assertEquals(1, calls().getAdapter().getCount());
        assertEquals("5550101", call(0).getNumber());
    }

}
