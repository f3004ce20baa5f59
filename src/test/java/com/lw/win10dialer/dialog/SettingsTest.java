/*
 * Exercises the settings tab and the dialogs and intents its rows open, against three seeded
 * contacts: Alice in a com.google account, Bob in a com.whatsapp account with an email, and Carol
 * with no account. Tests call start() themselves rather than starting in setUp. That lets a test
 * start the activity twice, as the language and default-tab tests do. start() always lands on the
 * settings tab at pager index 4. Rows are opened by id through open(). The current choice in a
 * dialog is read from the drawable resource of the radio image beside each row's text.
 */
package com.lw.win10dialer.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lw.win10dialer.Host;
import com.lw.win10dialer.LanguageActivity;
import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.fragments.SettingsFragment;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23 to 32: the settings tab and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.grantPermissions();
        Host.addContact("Alice", "com.google", "me@gmail.com", null, Phone.TYPE_MOBILE, "5550101");
        Host.addContact("Bob", "com.whatsapp", "WhatsApp", "bob@example.com", Phone.TYPE_MOBILE, "5550111");
        Host.addContact("Carol", null, null, null, Phone.TYPE_MOBILE, "5550121");
    }

    /**
     * The activity field is replaced on every call, so helpers always look up views in the newest
     * activity.
     */
    void start() {
        activity = Host.startMain().get();
        showTab(4);
    }

    /** Moves to the tab at once, as a finished swipe leaves it. */
    void showTab(int tab) {
        MainActivity.viewPager.setCurrentItem(tab, false);
        Host.idle();
    }

    /**
     * The id must name a TextView, or the cast throws ClassCastException.
     */
    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * After the click, Host.idle() runs so the dialog or started intent is in place for the next
     * lookup.
     */
    void open(int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    /** The radio image beside a dialog row's text. */
    int radio(String rowText) {
        // The row text's parent must be a LinearLayout whose child 0 is the ImageView.
        // getCreatedFromResId gives the resource id the drawable was loaded from, which callers
        // compare with R.drawable.radio_button_on or radio_btn_off.
        LinearLayout row = (LinearLayout) Host.findText(Host.latestDialog(), rowText).getParent();
        return shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsEachSettingsDefault() {
        start();
        // These defaults are also the starting choices the option-dialog test expects, so both
        // tests change together.
        assertEquals(activity.getString(R.string.defaultLangStr), text(R.id.textLanguage));
        assertEquals(activity.getString(R.string.allContSelected), text(R.id.displayContStatus));
        assertEquals(activity.getString(R.string.squereImage), text(R.id.favIconStatus));
        assertEquals(activity.getString(R.string.animationOff), text(R.id.animationStatus));
        assertEquals(activity.getString(R.string.vibOn), text(R.id.vibrationStatus));
        assertEquals(activity.getString(R.string.soundOff), text(R.id.soundEffectStatusTv));
        assertEquals(activity.getString(R.string.animationOn), text(R.id.animationStatusTv));
        assertEquals(activity.getString(R.string.history), text(R.id.defaultTabTv));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themeColourColoursTheSwatchStatusBarAndOtherTabs() {
        start();
        open(R.id.themecolor_setting);
        ((ThemeColorDialog) ShadowDialog.getLatestDialog()).redSwatch.performClick();
        Host.idle();

        // Color.parseColor gives 0xFFFF3B30, the opaque form of the stored string, which the
        // swatch background and the status bar must both equal.
        int red = Color.parseColor("#FF3B30");
        // The colour is stored as the hex string under the literal key "themeColor".
        assertEquals("#FF3B30", MainActivity.prefs.getString("themeColor", null));
        assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.colorpicked_settings).getBackground()).getColor());
        assertEquals(red, activity.getWindow().getStatusBarColor());
        showTab(3);
        // Tab 3's button1 background shows the theme colour reaches a tab other than settings.
        assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.button1).getBackground()).getColor());
        // Nothing in the tab bar keeps the colour it had.
        showTab(1);
        // The tab layout is drawn into a bitmap, and every pixel is compared with the default
        // theme colour. This needs the NATIVE graphics mode so that draw produces real pixels.
        Bitmap tabs = Bitmap.createBitmap(MainActivity.tabLayout.getWidth(), MainActivity.tabLayout.getHeight(), Bitmap.Config.ARGB_8888);
        MainActivity.tabLayout.draw(new Canvas(tabs));
        for (int x = 0; x < tabs.getWidth(); x++) {
            for (int y = 0; y < tabs.getHeight(); y++) {
                assertNotEquals(Color.parseColor(AppState.defaultThemeColor), tabs.getPixel(x, y));
            }
        }
    }

    @Test
    public void languageIsStoredAndTheAppStartsAgainInIt() {
        start();
        open(R.id.lang_setting);
        // The LanguageActivity is built from the very intent the row started, so it sees what
        // MainActivity passed.
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, Host.nextStarted()).setup().get();
        ListView list = languages.findViewById(R.id.language_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 of the two entries is the one that stores the code "zh".
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals("zh", MainActivity.prefs.getString(PrefKeys.languageCodeKey, null));
        Intent restart = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry FLAG_ACTIVITY_CLEAR_TASK; the mask test passes whatever other
        // flags are set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A fresh start reads the stored code, so both the tab label and the language row come up
        // in the expected Chinese texts.
        start();
        assertEquals("收藏", ((TextView) MainActivity.tabLayout.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("中文", text(R.id.textLanguage));
    }

    @Test
    public void defaultTabMovesThePagerAndOpensNextStart() {
        start();
        open(R.id.default_tab_setting);
        // History is marked as the default before any choice, matching the label
        // showsEachSettingsDefault checks.
        assertEquals(R.drawable.radio_button_on, radio(activity.getString(R.string.history)));
        Host.clickText(Host.latestDialog(), activity.getString(R.string.contacts));

        // The fallback of 1 differs from the expected 2, so a missing key fails the assertion.
        assertEquals(2, MainActivity.prefs.getInt(PrefKeys.defaultTabSelectedKey, 1));
        assertEquals(2, MainActivity.viewPager.getCurrentItem());
        assertTrue(MainActivity.tabLayout.getTabAt(2).getCustomView().isSelected());
        assertEquals(activity.getString(R.string.contacts), SettingsFragment.defaultTabText.getText().toString());

        // A new start, with no settings visit, must open on the stored tab.
        activity = Host.startMain().get();
        assertEquals(2, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void displayContactsOffersTheAccountsAndTheContactsTabFollows() throws Exception {
        start();
        open(R.id.display_cont_setting);
        assertEquals(R.drawable.radio_button_on, radio(activity.getString(R.string.allContact)));
        assertEquals(R.drawable.radio_btn_off, radio("me@gmail.com"));
        Host.clickText(Host.latestDialog(), "WhatsApp");
        // Picking by the account name stores the account type, com.whatsapp, not the name.
        assertEquals("com.whatsapp", MainActivity.prefs.getString(PrefKeys.selectedListTypeKey, null));
        assertEquals("WhatsApp " + activity.getString(R.string.whatsAppContSelected), text(R.id.displayContStatus));
        // Opened again on the same view, the picker lists the accounts as they are now.
        Host.addContact("Dan", "org.example", "Work", null, Phone.TYPE_MOBILE, "5550131");
        open(R.id.display_cont_setting);
        assertEquals(R.drawable.radio_btn_off, radio("Work"));
        Host.clickText(Host.latestDialog(), "WhatsApp");

        showTab(2);
        ListView contacts = activity.findViewById(R.id.view_contacts).findViewById(R.id.contacts_list);
        // With the WhatsApp filter only Bob remains. The adapter item's email field is read by
        // reflection to identify him.
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("bob@example.com", ReflectionHelpers.getField(contacts.getAdapter().getItem(0), "email"));

        showTab(4);
        open(R.id.display_cont_setting);
        Host.clickText(Host.latestDialog(), activity.getString(R.string.allContact));
        showTab(2);
        contacts = activity.findViewById(R.id.view_contacts).findViewById(R.id.contacts_list);
        // Choosing all contacts brings back all four: Alice, Bob, Carol and Dan.
        assertEquals(4, contacts.getAdapter().getCount());
    }

    @Test
    public void optionDialogsMarkTheCurrentChoiceAndStoreTheNewOne() {
        start();
        // Each row: the setting, its current choice, the other choice, its label afterwards.
        Object[][] options = {
                {R.id.fav_cont_setting, R.string.squereImage, R.string.roundedImage, R.id.favIconStatus, R.string.roundedImage},
                {R.id.fav_cont_anim_setting, R.string.disableAnim, R.string.enableAnim, R.id.animationStatus, R.string.animationOn},
                {R.id.vibration_setting, R.string.enableVibration, R.string.disableVibration, R.id.vibrationStatus, R.string.vibOff},
                {R.id.click_sound_setting, R.string.soundOff, R.string.soundOn, R.id.soundEffectStatusTv, R.string.soundOn},
                {R.id.animationSettingLay, R.string.enableAnim, R.string.disableAnim, R.id.animationStatusTv, R.string.animationOff},
        };
        // For each row, the dialog must show the current choice on and the other off. Clicking the
        // other choice must then rewrite the row's label. Each iteration reads the dialog opened
        // last, so rows are checked one after another.
        for (Object[] option : options) {
            open((int) option[0]);
            assertEquals(R.drawable.radio_button_on, radio(activity.getString((int) option[1])));
            assertEquals(R.drawable.radio_btn_off, radio(activity.getString((int) option[2])));
            Host.clickText(Host.latestDialog(), activity.getString((int) option[2]));
            assertEquals(activity.getString((int) option[4]), text((int) option[3]));
        }
        // Each getter's fallback is the opposite of the expected value, so a preference that was
        // never written fails here.
        assertEquals(PrefKeys.favIconStyleCircleValue, MainActivity.prefs.getString(PrefKeys.favIconStyleKey, null));
        assertTrue(MainActivity.prefs.getBoolean(PrefKeys.favAnimationKey, false));
        assertEquals(false, MainActivity.prefs.getBoolean(PrefKeys.vibrationStatusKey, true));
        assertTrue(MainActivity.prefs.getBoolean(PrefKeys.soundStatusKey, false));
        assertEquals(false, MainActivity.prefs.getBoolean(PrefKeys.animationStatusKey, true));
    }

    @Test
    public void feedbackAdsAppsRatingAndShareHandTheirIntentsOn() {
        start();
        open(R.id.feedback_setting);
        // The started intent carries the send intent in EXTRA_INTENT, the way a chooser built with
        // Intent.createChooser does, so the action and recipient are read from the inner intent.
        Intent feedback = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("feedback@dialer.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        open(R.id.removeAdv_setting);
        assertEquals("market://details?id=com.lw.win10dialer.pro", Host.nextStarted().getDataString());
        open(R.id.moreapps_setting);
        assertEquals(Intent.ACTION_VIEW, Host.nextStarted().getAction());
        open(R.id.rateus_setting);
        assertEquals("market://details?id=com.lw.win10dialer", Host.nextStarted().getDataString());
        open(R.id.share_setting);
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.lw.win10dialer"));

        // No app takes them: feedback and share say so.
        shadowOf(activity.getApplication()).checkActivities(true);
        open(R.id.feedback_setting);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        ShadowDialog.getLatestDialog().dismiss();
        open(R.id.share_setting);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, Host.findText(Host.latestDialog(), activity.getString(R.string.activityNotFoundShare)).getVisibility());
        // More apps and Rate us leave the user on the tab.
        open(R.id.moreapps_setting);
        open(R.id.rateus_setting);
        // Neither More apps nor Rate us may leave a started intent behind when nothing can take
        // it.
        assertEquals(null, Host.nextStarted());
    }
}
