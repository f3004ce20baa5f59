/*
 * Tests the dialer tab: key presses building the number, haptic and tone feedback, the contact bar
 * for a matched number, and the call and save intents. setUp seeds one contact, Alice with a photo
 * and the number 5550101. start() opens pager index 3 and keeps a handle on
 * DialerFragment.numberInput. Keys are pressed by clicking views found by id. Feedback and intents
 * are read from the Robolectric vibrator shadow, DialerFragment.tonePlayer, toasts and
 * Host.nextStarted().
 */
package com.lw.win10dialer.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lw.win10dialer.Host;
import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.util.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 to 22: the keypad, the matched-contact bar, the call key and the save key. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    MainActivity activity;
    EditText number;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.grantPermissions();
        // Host.addPhoto takes what Host.addContact returns, so the photo belongs to Alice.
        Host.addPhoto(Host.addContact("Alice", null, null, null, Phone.TYPE_MOBILE, "5550101"));
    }

    void start() {
        activity = Host.startMain().get();
        MainActivity.viewPager.setCurrentItem(3);
        Host.idle();
        // The static input is read only after the dialer tab has been shown and idled.
        number = DialerFragment.numberInput;
    }

    void press(int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    @Test
    public void keysAppendLongZeroGivesPlusAndDeleteTakesTheLast() {
        start();
        // Delete on an empty field leaves it empty and does not throw.
        press(R.id.button_delete_number);
        assertEquals("", number.getText().toString());
        // A long press on zero inserts "+", so the twelve keys after it give "+1234567890*#", and
        // delete then drops only the trailing "#".
        activity.findViewById(R.id.button_zero).performLongClick();
        press(R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7,
                R.id.button8, R.id.button9, R.id.button_zero, R.id.button_star, R.id.button_hash);
        assertEquals("+1234567890*#", number.getText().toString());
        press(R.id.button_delete_number);
        assertEquals("+1234567890*", number.getText().toString());
    }

    @Test
    public void keysVibrateByDefaultAndSoundOnlyWhenItIsOn() {
        start();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        press(R.id.button1);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertFalse(DialerFragment.tonePlayer.isPlaying());

        // The preferences change between presses, which checks that each press reads the current
        // settings. The earlier vibration is cancelled so that it cannot satisfy the next
        // assertion.
        MainActivity.prefs.edit().putBoolean(PrefKeys.vibrationStatusKey, false).putBoolean(PrefKeys.soundStatusKey, true).apply();
        vibrator.cancel();
        press(R.id.button2);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(DialerFragment.tonePlayer.isPlaying());
    }

    @Test
    public void aSavedNumberShowsItsContactsBarWhichCalls() {
        start();
        View bar = activity.findViewById(R.id.dialer_searchview_layout);
        // "555-0101" matches the stored "5550101" even with the dash. The bar is checked straight
        // after setText, without idling.
        number.setText("555-0101");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.dialer_name)).getText().toString());
        assertTrue(((ImageView) activity.findViewById(R.id.dialer_pic)).getDrawable() instanceof BitmapDrawable);

        bar.performClick();
        // The bar dials the number as typed, dash included.
        assertEquals("tel:555-0101", Host.nextStarted().getDataString());

        number.setText("5550199");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void callKeyEncodesCodesCallsNumbersAndNeedsDigitsAndThePermission() {
        start();
        press(R.id.button_call);
        assertEquals(activity.getString(R.string.enterSomeDigit), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());

        number.setText("*100#");
        press(R.id.button_call);
        Intent code = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, code.getAction());
        // '#' is encoded as %23 while '*' stays as it is, so "*#06#" becomes "*%2306%23".
        assertEquals("tel:*100%23", code.getDataString());
        number.setText("*#06#");
        press(R.id.button_call);
        assertEquals("tel:*%2306%23", Host.nextStarted().getDataString());

        number.setText("5550101");
        press(R.id.button_call);
        assertEquals("tel:5550101", Host.nextStarted().getDataString());

        // The number is still in the field, so only the permission flag decides that nothing is
        // dialled.
        MainActivity.prefs.edit().putBoolean(PrefKeys.permissionGivenKey, false).apply();
        press(R.id.button_call);
        assertEquals(activity.getString(R.string.pleaseGivePer), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void saveKeyOpensTheEditorWithTheNumberOrAsksForDigits() {
        start();
        press(R.id.button_save);
        assertEquals(activity.getString(R.string.enterSomeDigit), ShadowToast.getTextOfLatestToast());

        // The editor intent carries the typed number as the insert phone extra and the contacts
        // directory type.
        number.setText("5550177");
        press(R.id.button_save);
        Intent insert = Host.nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
        assertEquals("5550177", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
