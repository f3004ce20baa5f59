/*
 * Builds the settings screen: each row of the inflated layout shows the current stored preference
 * as text and, when tapped, opens a dialog, an activity or an external chooser. Preferences are
 * read from MainActivity.prefs, and the labels are held in public static TextView fields so they
 * can be reached without an instance of the fragment. Tapping the contact-display row either shows
 * ContactPickerDialog at once or, when the stored permission flag is true, first runs
 * AccountsLoadTask. That task fills the static accountList and accountTypeMap from the contacts
 * provider on a background thread and then shows the same picker. onCreateView must have run
 * before the task, because it creates the two collections the task clears and fills.
 */
package com.lw.win10dialer.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lw.win10dialer.LanguageActivity;
import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.dialog.ContactPickerDialog;
import com.lw.win10dialer.dialog.DefaultTabDialog;
import com.lw.win10dialer.dialog.InfoDialog;
import com.lw.win10dialer.dialog.ThemeColorDialog;
import com.lw.win10dialer.dialog.ThemeOptionDialog;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;
import com.lw.win10dialer.util.PrefKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SettingsFragment extends Fragment {


    /**
     * Static label for the default tab row, assigned in onCreateView from the stored tab index.
     */
    public static  TextView defaultTabText;
    public SettingsFragment() {
        // Required empty public constructor
    }
    /**
     * Copied from the fragment arguments in onCreate.
     */
    private String argument;
    TextView themeColorView;
    /**
     * Static status labels, assigned each time onCreateView inflates the layout; they point at the
     * views of the most recently created view.
     */
    public static TextView languageText,contactsStatusText,favIconText,animationText;
    public static TextView vibrationText,soundText,animationSettingText;
    Dialog themeDialog;
    /**
     * Names already added to accountList during one AccountsLoadTask run. add() returning false is
     * what keeps a name from being listed twice.
     */
    static HashSet<String> accountNames;
    /**
     * Maps each account name found by AccountsLoadTask to the account type of the first entry
     * stored for it.
     */
    public static HashMap<String,String> accountTypeMap;
    /**
     * Account names in the order they were first met, while walking phone rows sorted by
     * upper-cased display name.
     */
    public static ArrayList<String> accountList;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //Fragment is visible to the user
            DialerUtils.checkRatingPrompt(MainActivity.context);
            DialerUtils.loadInterstitialAd(MainActivity.context);
        }
    }

    /**
     * Stores argument1 in a Bundle under the same key that onCreate reads back, so the value
     * survives the framework recreating the fragment.
     */
    public static SettingsFragment newInstance(String argument1) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString("this_is_a_constant", argument1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstance, since getArguments() is
        // null for a fragment given no arguments.
        argument = getArguments().getString("this_is_a_constant");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        themeColorView = view.findViewById(R.id.colorpicked_settings);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored themeColor must be a valid color string. The same lookup is repeated in the
        // dismiss listener below.
        themeColorView.setBackgroundColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));


        languageText = view.findViewById(R.id.textLanguage);
        contactsStatusText = view.findViewById(R.id.displayContStatus);
        favIconText = view.findViewById(R.id.favIconStatus);
        animationText = view.findViewById(R.id.animationStatus);
        vibrationText = view.findViewById(R.id.vibrationStatus);
        soundText = view.findViewById(R.id.soundEffectStatusTv);
        animationSettingText = view.findViewById(R.id.animationStatusTv);
        defaultTabText = view.findViewById(R.id.defaultTabTv);

        // Reset on each view creation, and again by each AccountsLoadTask before it fills them.
        accountTypeMap =  new HashMap<>();
        accountList =  new ArrayList<>();

        // "NOT_FOUND" is the marker for no stored language code: the default-language string is
        // shown then. Otherwise the stored language name is shown, falling back to "ENGLISH" if
        // only the code was stored.
        if(!MainActivity.prefs.getString(PrefKeys.languageCodeKey , "NOT_FOUND").equals("NOT_FOUND")){
            String languageName = MainActivity.prefs.getString(PrefKeys.selectedLanguageNameKey, "ENGLISH");
            languageText.setText(languageName);
        }else{
            languageText.setText(MainActivity.context.getResources().getString(R.string.defaultLangStr));
        }
        // An empty list type means all contacts are shown; otherwise the stored account name is
        // joined with a space to the selected-contacts suffix string.
        if(MainActivity.prefs.getString(PrefKeys.selectedListTypeKey,"").equals("")){
            contactsStatusText.setText(MainActivity.context.getResources().getString(R.string.allContSelected));
        }else{
            String accountName = MainActivity.prefs.getString(PrefKeys.selectedAccountNameKey , "");
            contactsStatusText.setText(accountName+" "+MainActivity.context.getResources().getString(R.string.whatsAppContSelected));
        }
        // Defaults when nothing is stored: vibration on, sound off, animation on, favourite icon
        // square, favourite animation off.
        if(MainActivity.prefs.getBoolean(PrefKeys.vibrationStatusKey ,true)){
            vibrationText.setText(MainActivity.context.getResources().getString(R.string.vibOn));
        }else{
            vibrationText.setText(MainActivity.context.getResources().getString(R.string.vibOff));
        }
        if(MainActivity.prefs.getBoolean(PrefKeys.soundStatusKey ,false)){
            soundText.setText(MainActivity.context.getResources().getString(R.string.soundOn));
        }else{
            soundText.setText(MainActivity.context.getResources().getString(R.string.soundOff));
        }
        if(MainActivity.prefs.getBoolean(PrefKeys.animationStatusKey ,true)){
            animationSettingText.setText(MainActivity.context.getResources().getString(R.string.animationOn));
        }else{
            animationSettingText.setText(MainActivity.context.getResources().getString(R.string.animationOff));
        }
        if(MainActivity.prefs.getString(PrefKeys.favIconStyleKey ,PrefKeys.favIconStyleSquareValue).equals(PrefKeys.favIconStyleSquareValue)){
            favIconText.setText(MainActivity.context.getResources().getString(R.string.squereImage));
        }else{
            favIconText.setText(MainActivity.context.getResources().getString(R.string.roundedImage));
        }
        if(MainActivity.prefs.getBoolean(PrefKeys.favAnimationKey ,false)){
            animationText.setText(MainActivity.context.getResources().getString(R.string.animationOn));
        }else{
            animationText.setText(MainActivity.context.getResources().getString(R.string.animationOff));
        }
        // Default index 1 shows the history label. For example, a stored 3 shows the dialer label.
        // A value outside 0 to 4 matches no case and leaves the text the layout gave it.
        int selectedTab = MainActivity.prefs.getInt(PrefKeys.defaultTabSelectedKey , 1);
        switch(selectedTab){
            case 0:
                defaultTabText.setText(getResources().getString(R.string.favourite));
                break;
            case 1:
                defaultTabText.setText(getResources().getString(R.string.history));
                break;
            case 2:
                defaultTabText.setText(getResources().getString(R.string.contacts));
                break;
            case 3:
                defaultTabText.setText(getResources().getString(R.string.dialer));
                break;
            case 4:
                defaultTabText.setText(getResources().getString(R.string.settings));
                break;

        }


        LinearLayout themeColorLayout = view.findViewById(R.id.themecolor_setting);
        themeColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The theme dialog is given four fifths of the screen width in integer pixels: a
                // 1080 px screen gives 1080 - 216 = 864.
                int mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

                //initializing dialog
                themeDialog  = new ThemeColorDialog(
                        getActivity(),
                        mScreenWidth - (mScreenWidth / 5)
                );
                // Every dialog here is set up the same way: full-width, centred, and with
                // FLAG_DIM_BEHIND cleared by AND-ing its complement, so only that bit changes and
                // the screen behind is not darkened.
                Window window = themeDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                themeDialog.show();
                // The listener is attached after show(), which still catches the later dismissal.
                // On dismissal it reads themeColor again, so a new choice is applied to the swatch
                // and the status bar.
                themeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        themeColorView.setBackgroundColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
                        // Window.setStatusBarColor exists only from API 21 (Lollipop), hence the
                        // version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window windowDialer = getActivity().getWindow();
                            windowDialer.setStatusBarColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
                        }

                    }
                });
            }
        });

        LinearLayout languageLayout = view.findViewById(R.id.lang_setting);
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Language choice happens in its own activity; the label here is only refreshed
                // the next time onCreateView runs.
                Intent languageSelectIntent = new Intent(getActivity(), LanguageActivity.class);
                startActivity(languageSelectIntent);
            }
        });

        LinearLayout defaultTabSetting = view.findViewById(R.id.default_tab_setting);
        defaultTabSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                // Unlike the theme dialog, this one receives the full screen width.
                Dialog tabDialog = new DefaultTabDialog(
                        getContext(),
                        mScreenWidth
                );
                Window window = tabDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                tabDialog.show();


            }
        });
        LinearLayout displayContSettings = view.findViewById(R.id.display_cont_setting);
        displayContSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission flag is stored as true, the account list is loaded first and
                // the picker is shown from AccountsLoadTask.onPostExecute. Otherwise the picker
                // opens straight away, with whatever accountList holds at that moment.
                if(MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey,false)){
                    new AccountsLoadTask().execute();

                }else{
                    // Built with MainActivity.context and the same arguments (width and 0) that
                    // onPostExecute uses.
                    int mScreenWidth = MainActivity.context.getResources().getDisplayMetrics().widthPixels;
                    Dialog pickContactDialog = new ContactPickerDialog(
                            MainActivity.context,
                            mScreenWidth,0
                    );
                    Window window = pickContactDialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();

                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.gravity = Gravity.CENTER;
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);

                    pickContactDialog.show();
                }




            }
        });
        LinearLayout iconShapeSettings = view.findViewById(R.id.fav_cont_setting);
        iconShapeSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                // ThemeOptionDialog takes an integer code: this row passes 3, favourite animation
                // passes 5, vibration 0, sound 1 and animation 2.
                Dialog optionDialog = new ThemeOptionDialog(
                        getContext(),
                        mScreenWidth,
                        3
                );
                Window window = optionDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                optionDialog.show();


            }
        });
        LinearLayout favAnimationSettings = view.findViewById(R.id.fav_cont_anim_setting);
        favAnimationSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                Dialog optionDialog = new ThemeOptionDialog(
                        getContext(),
                        mScreenWidth,
                        5
                );
                Window window = optionDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                optionDialog.show();


            }
        });
        LinearLayout vibrationSettings = view.findViewById(R.id.vibration_setting);
        vibrationSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                Dialog optionDialog = new ThemeOptionDialog(
                        getContext(),
                        mScreenWidth,
                        0
                );
                Window window = optionDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                optionDialog.show();
            }
        });

        LinearLayout soundSettings = view.findViewById(R.id.click_sound_setting);
        soundSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                Dialog optionDialog = new ThemeOptionDialog(
                        getContext(),
                        mScreenWidth,
                        1
                );
                Window window = optionDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                optionDialog.show();


            }
        });
        LinearLayout animationSettings = view.findViewById(R.id.animationSettingLay);
        animationSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                Dialog optionDialog = new ThemeOptionDialog(
                        getContext(),
                        mScreenWidth,
                        2
                );
                Window window = optionDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                optionDialog.show();
            }
        });

        LinearLayout feedbackSetting = view.findViewById(R.id.feedback_setting);
        feedbackSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback is sent as an ACTION_SEND intent with a recipient, subject and starter
                // text, shown through a chooser. If no activity can take it, an InfoDialog with
                // the mail-not-found message is shown instead.
                Intent sendingEmail = new Intent(Intent.ACTION_SEND);
                sendingEmail.setType("plain/text");
                sendingEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@dialer.example"});
                sendingEmail.putExtra(Intent.EXTRA_SUBJECT, "FeedBack : Metro phone dialer ");
                sendingEmail.putExtra(Intent.EXTRA_TEXT, "Write your feedback here : ");
                try {
                    startActivity(Intent.createChooser(sendingEmail, "Send your feedback using:"));
                } catch (android.content.ActivityNotFoundException ex) {
                    int mScreenWidth = MainActivity.context.getResources().getDisplayMetrics().widthPixels;
                    Dialog messageDialog = new InfoDialog(
                            MainActivity.context,
                            mScreenWidth,MainActivity.context.getResources().getString(R.string.activityNotFoundMail)
                    );
                    Window window = messageDialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();

                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.gravity = Gravity.CENTER;
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);

                    messageDialog.show();
                }
            }
        });

        LinearLayout removeAdvSetting = view.findViewById(R.id.removeAdv_setting);
        removeAdvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the store listing through the market: scheme. Any exception is
                    // swallowed, so the tap does nothing when no app handles the link.
                    startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=com.lw.win10dialer.pro")));
                } catch (Exception e) {
                }
            }
        });

        LinearLayout moreAppsSetting = view.findViewById(R.id.moreapps_setting);
        moreAppsSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only ActivityNotFoundException is caught here, so when no app can open the
                    // link the tap does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                } catch (android.content.ActivityNotFoundException e) {
                }
            }
        });

        LinearLayout rateusSetting = view.findViewById(R.id.rateus_setting);
        rateusSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same market: link handling as above, but only ActivityNotFoundException is
                    // swallowed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.lw.win10dialer")));
                } catch (android.content.ActivityNotFoundException e) {
                }
            }
        });

        LinearLayout shareSetting = view.findViewById(R.id.share_setting);
        shareSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share through a chooser; when nothing can handle it, the
                // share-not-found InfoDialog is shown.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this launcher");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Enjoy this amazing Dialer + Contact app, Download it from Google Play Store. https://play.google.com/store/apps/details?id=com.lw.win10dialer");

                try {
                    startActivity(Intent.createChooser(intent, "Share via"));
                } catch (android.content.ActivityNotFoundException ex) {
                    int mScreenWidth = MainActivity.context.getResources().getDisplayMetrics().widthPixels;
                    Dialog messageDialog = new InfoDialog(
                            MainActivity.context,
                            mScreenWidth,MainActivity.context.getResources().getString(R.string.activityNotFoundShare)
                    );
                    Window window = messageDialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();

                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.gravity = Gravity.CENTER;
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);

                    messageDialog.show();
                }

            }
        });




        return view;
    }

    /**
     * Holds the phone-row cursor for the length of one AccountsLoadTask.doInBackground call, which
     * opens it and closes it again.
     */
    static Cursor contactsCursor;
    /**
     * Static nested task, so it holds no fragment reference and works only through MainActivity's
     * static context and activity and this class's static collections. Order: onPreExecute on the
     * UI thread, doInBackground on a worker thread, onPostExecute back on the UI thread.
     */
    public static class AccountsLoadTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progress dialog
            progressDialog = new ProgressDialog(MainActivity.context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            accountList.clear();
            accountTypeMap.clear();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            Set<String> uniqueAccount = new HashSet<>();
            // Recreated on every run, as accountList and accountTypeMap are emptied in onPreExecute.
            accountNames  = new HashSet<>();
            // Selects every phone row whose contact has a phone number, with all columns (null
            // projection), sorted by display name without regard to case.
            contactsCursor = MainActivity.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1",
                    null, "UPPER(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") ASC");
            // Declared outside the loop, so name and accountType carry over between phone rows. A
            // raw contact with no entity rows re-checks the previous values, and accountNames.add
            // then rejects the repeated name.
            String accountType = "";
            String name = "";
            if (contactsCursor != null) {
                // With zero rows the loop does nothing and the picker still opens afterwards. The
                // toast is posted through runOnUiThread because this method runs off the UI
                // thread.
                if (contactsCursor.getCount() == 0) {
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.activity, MainActivity.context.getResources().getString(R.string.noContactInList), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // A contact with two numbers yields two phone rows with the same raw contact id,
                // so its entity rows are read twice; the name sets absorb the repeat.
                while (!contactsCursor.isClosed() && contactsCursor.moveToNext()) {

                    // The raw contact id of each phone row is appended to the raw-contacts URI to
                    // read its entity rows. A contact with several numbers is visited once per
                    // number, and accountNames keeps the list free of repeats.
                    long id = contactsCursor.getLong(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));

                    Uri rawContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
                    Uri entityUri = Uri.withAppendedPath(rawContactUri, ContactsContract.RawContacts.Entity.CONTENT_DIRECTORY);
                    // Projection indices used below: 0 is the account name, 1 the source id, 2 the
                    // account type.
                    Cursor rawCursor = MainActivity.context.getContentResolver().query(entityUri, new String[] {ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.Contacts.Entity.SOURCE_ID, ContactsContract.Contacts.Entity.ACCOUNT_TYPE }, null, null, null);
                    try {
                        while (rawCursor != null && rawCursor.moveToNext()) {
                            // A null account name is stored as the empty string, which the check
                            // after the loop then rejects.
                            String accountName= "";
                            if (rawCursor.getString(0) != null) {
                                accountName= rawCursor.getString(0);
                            }
                            // uniqueAccount only controls logging, so each distinct name,
                            // including the empty string, is logged once per run.
                            boolean isUnique = uniqueAccount.add(accountName);
                            if (isUnique) {
                                Log.e("Account Name", accountName);
                            }

                            // Whether or not the source id at index 1 is null, the type and name
                            // are taken from this row. After the loop they therefore hold the
                            // values of the last entity row read.
                            if (!rawCursor.isNull(1)) {
                                accountType = rawCursor.getString(2);
                                name = accountName;
                            }else if(rawCursor.isNull(1)){
                                accountType = rawCursor.getString(2);
                                name = accountName;
                            }
                        }

                        // account type may be null for contacts stored only on the device
                        if(!name.equals("") && accountType != null && !accountType.equals("")){
                            // Only the first raw contact seen for an account name sets its type.
                            // For example, if name "a" comes first with type X and later with type
                            // Y, the map keeps X and the list holds "a" once.
                            if(accountNames.add(name)){
                                if(rawCursor != null){
                                    accountTypeMap.put(name, accountType);
                                }
                                accountList.add(name);
                            }
                        }



                    } finally {
                        // The entity cursor is closed in finally, so it is released even if
                        // reading a row throws.
                        if (rawCursor != null) {
                            rawCursor.close();
                        }
                    }
                }
            }

            // The shared cursor is closed after the walk; a null result from the query skips both
            // the loop and this close.
            if(contactsCursor != null){
                contactsCursor.close();
            }
            // Only the de-duplication sets are emptied; accountList and accountTypeMap keep their
            // contents for the picker.
            accountNames.clear();
            uniqueAccount.clear();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismiss the progress dialog
            progressDialog.dismiss();

            int mScreenWidth = MainActivity.context.getResources().getDisplayMetrics().widthPixels;
            Dialog pickContactDialog = new ContactPickerDialog(
                    MainActivity.context,
                    mScreenWidth,0
            );
            Window window = pickContactDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);

            pickContactDialog.show();

        }
    }
}
