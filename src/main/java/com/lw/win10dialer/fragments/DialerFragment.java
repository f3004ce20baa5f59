/*
 * Provides a phone keypad that builds a number in a text field, shows the matching contact's name
 * and thumbnail as the digits change, and calls or saves that number. onCreateView gathers fifteen
 * views into keypadButtons in a fixed order (1 to 9, *, 0, #, call, save, delete). onClick finds
 * the tapped view's index there to choose the action, and the 0 key also takes a long press for
 * "+". When the stored permission flag is set, the text watcher runs lookupContact on every edit,
 * and tapping the shown contact bar calls the typed number. Static fields hold the views and the
 * tone player, so the most recently built view is the one driven.
 */
package com.lw.win10dialer.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;
import com.lw.win10dialer.util.PrefKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for dialer view
 *
 */

public class DialerFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Static so the newest view's widgets can be reached without a fragment instance; each
     * onCreateView replaces them.
     */
    static TextView nameText;
    static ImageView photoView;
    public static EditText numberInput;
    /**
     * One shared tone player; onCreateView releases the previous player before creating the next
     * one.
     */
    static MediaPlayer tonePlayer;

    /**
     * Typed as Object because index 14 is an ImageView while 0 to 13 are LinearLayouts; the casts
     * elsewhere depend on this order.
     */
    List<Object> keypadButtons;
    LinearLayout searchLayout;
    String argument;

    public static DialerFragment newInstance(String arg) {
        DialerFragment fragment = new DialerFragment();
        Bundle b1 = new Bundle();
        b1.putString("this_is_a_constant", arg);
        fragment.setArguments(b1);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built by newInstance: without arguments
        // getArguments() returns null and this call throws.
        argument = getArguments().getString("this_is_a_constant");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            DialerUtils.checkRatingPrompt(MainActivity.activity);
            DialerUtils.loadInterstitialAd(MainActivity.activity);
        }

        // keypadButtons is null until onCreateView runs, so a hint that arrives earlier skips the
        // recolouring. This block runs whether the page is being shown or hidden, re-reads the
        // theme colour so a colour changed elsewhere takes effect, and both times clears the typed
        // number.
        if (keypadButtons != null && keypadButtons.size() > 0) {
            String themeColor = MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor);

            searchLayout.setBackgroundColor(Color.parseColor(themeColor));

            //updating the theme color again over here
            for (int i = 0; i < keypadButtons.size(); i++) {
                // Indices 0 to 13 are the LinearLayout keys; index 14, the delete ImageView, keeps
                // its own background.
                if (i >= 0 && i <= 13) {
                    ((LinearLayout) keypadButtons.get(i)).setBackgroundColor(Color.parseColor(themeColor));
                }
            }
            //hide digits
            numberInput.setText("");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_dialer, container, false);

        //configure the keypad buttons here
        keypadButtons = new ArrayList<>();

        numberInput = rootView.findViewById(R.id.dialedET);

        // Adding all the keypad in the list
        keypadButtons.add(rootView.findViewById(R.id.button1));
        keypadButtons.add(rootView.findViewById(R.id.button2));
        keypadButtons.add(rootView.findViewById(R.id.button3));
        keypadButtons.add(rootView.findViewById(R.id.button4));
        keypadButtons.add(rootView.findViewById(R.id.button5));
        keypadButtons.add(rootView.findViewById(R.id.button6));
        keypadButtons.add(rootView.findViewById(R.id.button7));
        keypadButtons.add(rootView.findViewById(R.id.button8));
        keypadButtons.add(rootView.findViewById(R.id.button9));
        keypadButtons.add(rootView.findViewById(R.id.button_star));
        keypadButtons.add(rootView.findViewById(R.id.button_zero));
        keypadButtons.add(rootView.findViewById(R.id.button_hash));
        keypadButtons.add(rootView.findViewById(R.id.button_call));
        keypadButtons.add(rootView.findViewById(R.id.button_save));
        keypadButtons.add(rootView.findViewById(R.id.button_delete_number));

        String themeColor = MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor);

        for (int i = 0; i < keypadButtons.size(); i++) {
            // The index decides the cast: 0 to 13 are cast to LinearLayout and 14 to ImageView, so
            // a layout with other view types there throws ClassCastException. Only index 10, the 0
            // key, also gets a long-click listener.
            if (i >= 0 && i <= 13) {
                //set click listener
                if (i == 10) {
                    ((LinearLayout) keypadButtons.get(i)).setOnLongClickListener(this);
                }
                ((LinearLayout) keypadButtons.get(i)).setOnClickListener(this);

                //set BG
                ((LinearLayout) keypadButtons.get(i)).setBackgroundColor(Color.parseColor(themeColor));

            } else if (i == 14) {
                ((ImageView) (keypadButtons.get(i))).setOnClickListener(this);
            }

        }

        //initializing the search layout
        searchLayout = rootView.findViewById(R.id.dialer_searchview_layout);
        // The colour string is parsed again for the contact bar; a value Color.parseColor cannot
        // read throws IllegalArgumentException.
        searchLayout.setBackgroundColor(Color.parseColor(themeColor));

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the matched-contact bar calls the typed number once the permissions are
                // given.
                if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
                    // Calls the raw text, without the * and # encoding that the call key applies
                    // in onClick.
                    DialerUtils.callNumber(getActivity(), numberInput.getText().toString());
                }
            }
        });

        nameText = rootView.findViewById(R.id.dialer_name);
        photoView = rootView.findViewById(R.id.dialer_pic);
        if (tonePlayer != null) {
            tonePlayer.release();
        }
        tonePlayer = MediaPlayer.create(MainActivity.activity, R.raw.dial_tone);

        //add listener to the edit text to look up for contact here
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
                    // Every edit, including each digit tapped, runs a provider query on the main
                    // thread. Either slot of the result can be null when the matching row holds no
                    // value, hence the null and empty checks.
                    String[] contactInfo = lookupContact(MainActivity.activity, numberInput.getText().toString());
                    if (contactInfo[0] == null || contactInfo[0].isEmpty()) {
                        searchLayout.setVisibility(View.GONE);
                    } else {
                        searchLayout.setVisibility(View.VISIBLE);
                        nameText.setText(contactInfo[0]);
                        //handle photo also
                        if (contactInfo[1] == null || contactInfo[1].isEmpty()) {
                            // With no thumbnail the generic contacts icon is shown, so a previous
                            // match's photo does not linger.
                            photoView.setImageResource(R.drawable.contacts_on);
                        } else {
                            try {
                                // getBitmap decodes the full image on the main thread; any failure
                                // is only logged and leaves the previous picture in place.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(MainActivity.activity.getContentResolver(), Uri.parse(contactInfo[1]));
                                photoView.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                //do nothing
            }
        });
        return rootView;
    }

    /**
     * Returns {name, thumbnail URI} for the first contact that PhoneLookup matches to phoneNumber,
     * a match made by phone-number rules rather than exact text. Null or empty input, a null
     * cursor and no match all give {"", ""}.
     */
    public static String[] lookupContact(Context context, String phoneNumber) {
        String[] returnVals = {"", ""};

        Cursor cursor = null;
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            cursor = context.getContentResolver().query(lookupUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI}, null, null, null);
            if (cursor == null) {
                return returnVals;
            }
        } else {
            return returnVals;
        }
        String contactName = "";
        String photoUri = "";


        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        returnVals[0] = contactName;
        returnVals[1] = photoUri;

        return returnVals;
    }

    @Override
    public void onClick(View v) {
        // Vibration defaults to on and sound below defaults to off, until the user's preferences
        // say otherwise.
        if (MainActivity.prefs.getBoolean(PrefKeys.vibrationStatusKey, true)) {
            Vibrator vib = (Vibrator) MainActivity.activity.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(100);
        }

        if (MainActivity.prefs.getBoolean(PrefKeys.soundStatusKey, false)) {
            // A tone that is still playing is not restarted, so rapid taps overlap at most one
            // tone.
            if (!tonePlayer.isPlaying()) {
                tonePlayer.start();
            }
        }

        //provide appropriate functionality for each button
        for (int i = 0; i < keypadButtons.size(); i++) {
            // Identity comparison finds the tapped view's index, and the switch cases follow the
            // order in which onCreateView added the views.
            if (v == keypadButtons.get(i)) {
                switch (i) {
                    case 0:
                        //1
                        numberInput.append("1");
                        break;

                    case 1:
                        //2
                        numberInput.append("2");
                        break;

                    case 2:
                        //3
                        numberInput.append("3");
                        break;

                    case 3:
                        //4
                        numberInput.append("4");
                        break;

                    case 4:
                        //5
                        numberInput.append("5");
                        break;

                    case 5:
                        //6
                        numberInput.append("6");
                        break;

                    case 6:
                        //7
                        numberInput.append("7");
                        break;

                    case 7:
                        //8
                        numberInput.append("8");
                        break;

                    case 8:
                        //9
                        numberInput.append("9");
                        break;

                    case 9:
                        //*
                        numberInput.append("*");

                        break;

                    case 10:
                        //0
                        numberInput.append("0");
                        break;

                    case 11:
                        //#
                        numberInput.append("#");

                        break;

                    case 12:
                        //call
                        if (numberInput.getText().toString().isEmpty()) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string
                                    .enterSomeDigit), Toast.LENGTH_SHORT).show();
                        } else {
                            //check for permission to see if we can make call or not
                            if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
                                /*
                                if starting and ending with * and # respectively, convert to uri
                                 */
                                String formattedNumber = "";
                                String enteredNumber = numberInput.getText().toString();

                                // A raw "#" in a tel URI would start a fragment, so every "#" is
                                // encoded. "*100#" is sent as "*100%23", and "*#06#" as
                                // "*%2306%23".
                                if (enteredNumber.startsWith("*") && enteredNumber.endsWith("#")) {
                                    String subPart = enteredNumber.substring(1, enteredNumber.length() - 1);

                                    formattedNumber = "*" + subPart.replace("#", Uri.encode("#")) + Uri.encode("#");
                                    DialerUtils.callNumber(getActivity(), formattedNumber);
                                } else {
                                    // Numbers not framed by a leading "*" and a trailing "#" are
                                    // passed as typed.
                                    DialerUtils.callNumber(getActivity(), numberInput.getText().toString());
                                }

                            } else {
                                //show a message to give the permission
                                Toast.makeText(MainActivity.activity, getContext().getResources().getString(R.string.pleaseGivePer), Toast.LENGTH_LONG).show();
                            }


                        }
                        break;

                    case 13:
                        //save as contact
                        if (numberInput.getText().toString().isEmpty()) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string
                                    .enterSomeDigit), Toast.LENGTH_SHORT).show();
                        } else {
                            // Set before the editor is launched, so the contacts page reloads on
                            // its next resume even if the launch fails.
                            AppState.contactsDirty = true;
                            AppState.skipInterstitial = true;

                            try {
                                // Unlike the contacts page's add button, this pre-fills the phone
                                // field with the typed number; launch failures are only logged.
                                Intent intent = new Intent(android.content.Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                                // Intent.setType clears the URI given to the constructor, so the
                                // intent is resolved by action and contact MIME type.
                                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                intent.putExtra(ContactsContract.Intents.Insert.PHONE, numberInput.getText().toString());
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;

                    case 14:
                        //delete the number
                        if (!numberInput.getText().toString().isEmpty()) {

                            // Drops the last character, so "5551" becomes "555"; setText then
                            // reruns the contact lookup.
                            String str = numberInput.getText().toString().substring(0, numberInput.getText().length() - 1);
                            numberInput.setText(str);
                        }
                        break;

                    default:
                        break;

                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // A long press on the 0 key appends "+"; returning true consumes the press, so the click
        // handler does not also append "0".
        if (v == keypadButtons.get(10)) {
            //+
            numberInput.append("+");
        }

        return true;
    }


}
