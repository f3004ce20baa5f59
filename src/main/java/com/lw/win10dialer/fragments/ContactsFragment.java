/*
 * Shows the device's phone contacts as a list with a lettered side index, a search box and an
 * add-contact button. onCreateView rebinds the static view fields. When the stored permission flag
 * is set, it starts a ContactsLoadTask. The task clears the search and shows the loading view,
 * fills the shared contacts list off the main thread, then builds a ContactsAdapter and shows
 * either the list or the no-contacts text. onResume reloads only when AppState.contactsDirty has
 * been set, which the add-contact button does. Contacts are de-duplicated by display name, so
 * entries sharing a name collapse into the first one read.
 */
package com.lw.win10dialer.fragments;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lw.win10dialer.ContactProfileActivity;
import com.lw.win10dialer.ContactsAdapter;
import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.SideBar;
import com.lw.win10dialer.dialog.InfoDialog;
import com.lw.win10dialer.model.ContactInfo;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;
import com.lw.win10dialer.util.PrefKeys;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Contact loading fragment
 *
 */

public class ContactsFragment extends Fragment {
    /**
     * The string read from the "this_is_a_constant" key by onCreate.
     */
    private String argument;

    /**
     * These fields are static so the static ContactsLoadTask can reach them. Each run of the
     * onCreateView replaces them, so only the most recently built view is driven.
     */
    static ArrayList<ContactInfo> contacts;
    static EditText searchEditText;
    static ContactsAdapter adapter;
    static ImageView clearButton;
    static TextView noContactText;
    /**
     * Holds the all-contacts Phone query of the running load; doInBackground sets it only on the
     * no-account path and closes it before returning.
     */
    static Cursor cursor;
    static ContentResolver contentResolver;
    /**
     * Shared with loadContactPhones for the account-type path; doInBackground replaces it with a
     * new set at the start of each load and empties it at the end.
     */
    static HashSet<String> seenNames;
    static ListView contactsList;
    static RelativeLayout contactsLayout, loadingLayout;
    public static LinearLayout alphabetIndexLayout;
    public static TextView alphabetIndexText;
    SideBar sideBar;
    ContactsLoadTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built by newInstance: without arguments
        // getArguments() returns null and this call throws.
        argument = getArguments().getString("this_is_a_constant");
    }

    /**
     * Builds the fragment with constantTxt stored under "this_is_a_constant", which the
     * onCreate reads back.
     */
    public static ContactsFragment newInstance(String constantTxt) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle b1 = new Bundle();
        b1.putString("this_is_a_constant", constantTxt);
        fragment.setArguments(b1);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared even when no load starts for lack of permission, so later resumes do
        // not retry until something sets it again.
        if (AppState.contactsDirty) {

            //load contacts
            if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
                // This task is not stored in loadTask, so onDestroy() cancels only the task started in the
                // view-building method.
                new ContactsLoadTask().execute();
            }
            AppState.contactsDirty = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        // A fresh list per view; the load task clears and fills this same object and the adapter
        // later wraps it, so the list filled and the list shown are one instance.
        contacts = new ArrayList<>();
        contentResolver = getActivity().getContentResolver();

        contactsList = rootView.findViewById(R.id.contacts_list);

        contactsLayout = rootView.findViewById(R.id.view_contacts);
        loadingLayout = rootView.findViewById(R.id.loading_contacts);

        sideBar = rootView.findViewById(R.id.sideIndex);
        alphabetIndexLayout = rootView.findViewById(R.id.alphabetSideIndex);
        noContactText = rootView.findViewById(R.id.noContactToShow);

        //setting up side index properties
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor))); // Changes this drawbale to use a single color instead of a gradient
        // The eight values are x and y radii for each of the four corners, so every corner rounds
        // by 20 pixels.
        gd.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        // The 1-pixel stroke uses the same theme colour as the fill, so the border blends into it;
        // a stored colour string Color.parseColor cannot read would throw here.
        gd.setStroke(1, Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));

        // View.setBackground exists only from API 16, so on older releases the side index keeps
        // the background from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            alphabetIndexLayout.setBackground(gd);
        }

        alphabetIndexText = rootView.findViewById(R.id.alphabetSideIndexTextView);
        searchEditText = rootView.findViewById(R.id.searchEditText);


            //load contacts
        if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
            // Kept in loadTask so that onDestroy can cancel this load.
            loadTask = new ContactsLoadTask();
            loadTask.execute();

        } else {

            loadingLayout.setVisibility(View.GONE);
            noContactText.setVisibility(View.VISIBLE);

        }

        //setting side index
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //this method will return the first start of particular item
                int position = adapter.getPositionForSection(s.charAt(0));
                //if our adapter will return -1 that means there are no items starting with the selected letter
                if (position != -1) {
                    //if the position is valid then scroll to position
                    contactsList.setSelection(position);
                }
            }
        });

        //adding contacts
        ImageView addContact = rootView.findViewById(R.id.add_contact_icon);

        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_INSERT on the contacts URI asks the system for its new-contact editor
                // with no fields filled in.
                Intent contactAddIntent = new Intent(android.content.Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);

                try {
                    startActivity(contactAddIntent);
                } catch (ActivityNotFoundException e) {
                    //boast a msg
                    final int width = MainActivity.activity.getResources().getDisplayMetrics().widthPixels;

                    // The dialog gets the screen width in pixels and the localized not-found
                    // message.
                    InfoDialog infoDialog = new InfoDialog(MainActivity.activity, width, MainActivity.activity.getResources().getString(R.string.activityNotFound));

                    Window window = infoDialog.getWindow();
                    WindowManager.LayoutParams windowParam = window.getAttributes();
                    windowParam.width = WindowManager.LayoutParams.MATCH_PARENT;
                    windowParam.gravity = Gravity.CENTER;
                    // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed; the
                    // dialog spans the full width and sits centred.
                    windowParam.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(windowParam);

                    //finally display dialog
                    infoDialog.show();
                }

                // These flags are set even if the launch failed, so the next onResume() reloads the list.
                AppState.contactsDirty = true;
                AppState.skipInterstitial = true;
            }
        });

        //handle search
        clearButton = rootView.findViewById(R.id.clearSV);
        // Hidden at first because the search box starts empty; the text watcher shows it again as
        // soon as any text is typed.
        clearButton.setVisibility(View.GONE);
        //clear search text
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher below, which refilters to the full list,
                // hides this button and turns the side bar back on.
                searchEditText.setText("");
            }
        });

        //adding text change listener
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // adapter stays null until a load has produced contacts, so typing before then
                // only toggles the clear button. SideBar.touchEnabled is static, so the change
                // applies to every SideBar at once.
                if (adapter != null) {
                    adapter.filter(cs.toString());

                    //disabling the side bar
                    SideBar.touchEnabled = false;
                }

                // Reached also when onPreExecute clears the text, so each new load starts with the
                // side bar enabled and the clear button hidden.
                if (cs.toString().isEmpty()) {
                    clearButton.setVisibility(View.GONE);

                    //enabling the side bar
                    SideBar.touchEnabled = true;

                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        return rootView;
    }

    /**
     * The contact's first email address, or null. Phone rows carry no email column of their own.
     */
    static String queryEmail(Context context, long contactId) {
        // Reads the Email data rows of this contact with a null sort order, so among several
        // addresses the first one in the provider's default order is kept.
        Cursor emails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS}, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{String.valueOf(contactId)}, null);
        String email = null;
        // A null cursor and a contact with no email row both give null.
        if (emails != null) {
            if (emails.moveToFirst()) {
                email = emails.getString(0);
            }
            emails.close();
        }
        return email;
    }

    /**
     * Adds one ContactInfo to the static contacts list for each display name among this contact
     * id's Phone rows that has not been seen yet. It relies on the static seenNames set, which
     * doInBackground resets before the account branch calls this. As a result, names are
     * de-duplicated across every contact of one load, not only within this contact. It runs on the
     * task's background thread and makes one extra email query for each entry it adds.
     */
    public static void loadContactPhones(String contactId, Context context) {

        // A null projection fetches every Phone column, from which the getColumnIndex calls below
        // pick what they need.
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

        if (phones != null) {

            while (phones.moveToNext()) {

                long contactId1 = phones.getLong(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String photoUri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI));

                String firstLetter = "";
                // A null name leaves firstLetter empty, which fails the [A-Z] test and files the
                // entry under "#"; an empty but non-null name would make substring(0, 1) throw.
                if (name != null) {
                    //get the first letter of the string and capitalize with to upper case
                    firstLetter = name.substring(0, 1).toUpperCase();
                }

                // see if our set already contains the name being added
                if (seenNames.add(name)) {
                    ContactInfo contact = new ContactInfo();

                    contact.setName(name);
                    contact.setPhone(phoneNumber);
                    contact.setContactId(contactId1);
                    // A null thumbnail is left unset here, while the all-contacts path stores it
                    // as is.
                    if (photoUri != null) {
                        contact.setThumbnailUri(photoUri);
                    }

                    //setting the first letter as contact label
                    if (firstLetter.matches("[A-Z]")) {
                        contact.setLabel(firstLetter.toUpperCase());
                    } else {
                        contact.setLabel("#");
                    }

                    contact.setEmail(queryEmail(context, contactId1));
                    //initially not selected
                    contact.setSelected(false);
                    contacts.add(contact);

                }
            }
        }

        if (phones != null) {
            phones.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling with true interrupts the background thread, and the all-contacts loop polls
        // isCancelled(), so that walk stops early. A cancelled AsyncTask gets onCancelled instead
        // of onPostExecute, so the views are not refilled.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // Runs every time this page becomes visible to the user, not only the first time.
            DialerUtils.checkRatingPrompt(MainActivity.activity);
            DialerUtils.loadInterstitialAd(MainActivity.activity);
        }
    }

    /**
     * Reloads contacts through the static fields. onPreExecute and onPostExecute run on the main
     * thread and touch the views; doInBackground touches only the provider and the contacts list.
     * An empty selectedListTypeKey loads every contact that has a phone number, sorted by
     * upper-cased name. Any other value restricts the load to raw contacts of that account type,
     * whose phones are fetched contact by contact through loadContactPhones.
     */
    public static class ContactsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing the search first runs the text watcher, which drops any filter on the old
            // adapter and re-enables the side bar before the list is rebuilt.
            searchEditText.setText("");
            loadingLayout.setVisibility(View.VISIBLE);
            contactsLayout.setVisibility(View.GONE);
            noContactText.setVisibility(View.GONE);
            contactsList.invalidate();
        }

        @Override
        protected Void doInBackground(Void... params) {


            // seenNames1 de-duplicates the all-contacts path; the static seenNames is replaced so
            // loadContactPhones starts from an empty set on the account path.
            HashSet<String> seenNames1 = new HashSet<String>();
            HashSet<String> seenPhones = new HashSet<String>();
            seenNames = new HashSet<>();

            // Entries from an earlier load are dropped, so the list holds only this run's
            // contacts.
            contacts.clear();
            // The empty-string default selects the all-contacts query below.
            String accountType = MainActivity.prefs.getString(PrefKeys.selectedListTypeKey, "");

            if (accountType.equals("")) {
                // Sorting by UPPER(display name) makes the order ignore case, so "adam" and "Adam"
                // sit together instead of after all capitals; the name check below then keeps the
                // first-sorted row of each name.
                cursor = MainActivity.activity.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1", null, "UPPER(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ")" + " ASC");
                if (cursor != null) {

                    // The isCancelled() check lets onDestroy() stop this loop by cancelling the task.
                    while (!isCancelled() && cursor.moveToNext()) {

                        long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI));

                        String firstLetter = "";
                        if (name != null) {
                            //get the first letter of the string and capitalize with to upper case
                            firstLetter = name.substring(0, 1).toUpperCase();
                        }


                        // see if our set already contains the name being added
                        if (seenNames1.add(name)) {
                            ContactInfo contact = new ContactInfo();

                            contact.setName(name);
                            contact.setPhone(phoneNumber);
                            contact.setContactId(contactId);
                            contact.setThumbnailUri(photoUri);

                            //setting the first letter as contact label
                            if (firstLetter.matches("[A-Z]")) {
                                contact.setLabel(firstLetter.toUpperCase());
                            } else {
                                contact.setLabel("#");
                            }

                            contact.setEmail(queryEmail(MainActivity.activity, contactId));
                            if (!accountType.equals("")) {
                                contact.setAccountType(accountType);
                            }

                            //initially not selected
                            contact.setSelected(false);
                            contacts.add(contact);

                        }

                    }


                }

            } else {


                //load contacts based on account type
                Cursor accountCursor = MainActivity.activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                        ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?",
                        new String[]{accountType},
                        "UPPER(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ")" + " ASC");

                // idx stays 0 when the cursor is null, but the loop below then never runs.
                int idx = 0;

                if (accountCursor != null) {
                    idx = accountCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                }

                //for each contact id
                while (accountCursor != null && accountCursor.moveToNext()) {
                    String contactId = accountCursor.getString(idx);

                    //load each contact phones
                    if (contactId != null) {
                        loadContactPhones(contactId, MainActivity.activity);
                    }
                }

                if (accountCursor != null) {
                    accountCursor.close();
                }
            }


            //closing cursor and empty hash array
            if (cursor != null) {
                cursor.close();
            }
            // Emptying seenNames frees this load's names; the next doInBackground replaces the set
            // before loadContactPhones runs again.
            seenNames.clear();
            seenPhones.clear();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            //populate list view
            if (contacts.size() > 0) {
                loadingLayout.setVisibility(View.GONE);
                contactsLayout.setVisibility(View.VISIBLE);
                noContactText.setVisibility(View.GONE);
                //creating the adapter and setting it into the list view
                adapter = new ContactsAdapter(contacts, MainActivity.context);
                contactsList.setAdapter(adapter);

                contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //open contact profile from here
                        Intent openProfile = new Intent(MainActivity.activity, ContactProfileActivity.class);
                        // Only the tapped row's contact id is passed, under the "contactID" extra.
                        openProfile.putExtra("contactID", contacts.get(position).getContactId());
                        MainActivity.activity.startActivity(openProfile);
                    }
                });
                // Fast scroll stays off, so jumping by letter is left to the SideBar.
                contactsList.setFastScrollEnabled(false);

            } else {
                loadingLayout.setVisibility(View.GONE);
                contactsLayout.setVisibility(View.GONE);
                noContactText.setVisibility(View.VISIBLE);
            }
        }
    }
}
