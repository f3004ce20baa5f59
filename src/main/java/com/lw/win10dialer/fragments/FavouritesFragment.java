/*
 * Shows the user's starred phone contacts as a grid of three tiles per row. Tapping a tile dials
 * that contact, and a long press offers to remove it. The views and data live in static fields, so
 * the static FavouritesLoadTask, which holds no fragment reference, can reach them: it reads
 * starred contacts on a background thread, then on the main thread swaps them into contacts and
 * rebuilds the grid through populateGrid. onCreateView must run first, because it binds the static
 * views that the task and setUserVisibleHint use. After the first load, reloads happen only when
 * the fragment becomes visible while AppState.favouritesReloadNeeded is set.
 */
package com.lw.win10dialer.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.RoundedBitmapDrawable;
import com.lw.win10dialer.dialog.RemoveFavDialog;
import com.lw.win10dialer.model.CallRecord;
import com.lw.win10dialer.model.ContactInfo;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;
import com.lw.win10dialer.util.PrefKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouritesFragment extends Fragment {

    /**
     * Current favourites in display order. populateGrid and the tile listeners index into this
     * list by tile position, so it must match contactTiles one to one.
     */
    public static ArrayList<ContactInfo> contacts;
    static int screenWidth;
    static ContentResolver contentResolver;
    static LinearLayout baseLayout, favouritesLayout;
    static RelativeLayout loadingLayout;
    static TextView noFavouritesText;
    /**
     * Tiles in the same order as contacts. A listener finds its contact by looking up the clicked
     * view's index here.
     */
    static List<RelativeLayout> contactTiles;
    private String argument;
    /**
     * Stores the string under the key that onCreate reads back with getArguments(), so the
     * fragment should be created through this method.
     */
    public static FavouritesFragment newInstance(String s) {
        FavouritesFragment myFragment = new FavouritesFragment();

        Bundle args = new Bundle();
        args.putString("this_is_a_constant", s);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argument = getArguments().getString("this_is_a_constant");
    }

    /**
     * Appends one horizontal row per three contacts to linearLayout and fills each row with square
     * cells a third of the screen width wide. It then replaces contactTiles with the new tiles. It
     * does not clear linearLayout, so callers remove old rows first, as showContacts does. On a
     * 1080-pixel screen each cell is 360 by 360, the coloured tile inside it is 270 by 270, and
     * the name label below the tile is 90 high.
     */
    public static void populateGrid(Context context, LinearLayout linearLayout) {

        contactTiles = new ArrayList<>();

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // contactCount steps one row at a time, while frame counts cells across all rows. With 5
        // contacts, row one takes frames 0 to 2 and row two takes 3 and 4; frame 5 then equals the
        // size, so break x ends both loops and leaves a short last row. With 6 contacts the outer
        // test stops after two full rows, and with none no row is added.
        x:
        for (int contactCount = 0, frame = 0; contactCount < contacts.size(); contactCount += 3) {

            final LinearLayout horLayout = new LinearLayout(context);
            LinearLayout.LayoutParams horLayoutParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            horLayoutParams.setMargins(0, 5, 0, 0);
            horLayout.setLayoutParams(horLayoutParams);
            horLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(horLayout);

            for (int i = 0; i < 3; i++, frame++) {

                if (frame != contacts.size()) {

                    final int boxWidth = screenWidth / 3;

                    final LinearLayout mainLayout = new LinearLayout(context);
                    mainLayout.setLayoutParams(new LinearLayout.LayoutParams(boxWidth, boxWidth));
                    mainLayout.setOrientation(LinearLayout.VERTICAL);
                    mainLayout.setGravity(Gravity.CENTER);
                    horLayout.addView(mainLayout);

                    final RelativeLayout layout = new RelativeLayout(context);
                    layout.setLayoutParams(new RelativeLayout.LayoutParams(boxWidth - (boxWidth / 4), boxWidth - (boxWidth / 4)));
                    mainLayout.addView(layout);

                    // The tile shape follows the icon style pref: the square value gives a
                    // rectangle and any other value an oval, both filled with the theme colour.
                    String iconStyle = MainActivity.prefs.getString(PrefKeys.favIconStyleKey, PrefKeys.favIconStyleSquareValue);

                    if (iconStyle.equals(PrefKeys.favIconStyleSquareValue)) {
                        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
                        shapeDrawable.getPaint().setColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
                        shapeDrawable.getPaint().setAntiAlias(true);
                        layout.setBackgroundDrawable(shapeDrawable);
                    } else {
                        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
                        shapeDrawable.getPaint().setColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
                        shapeDrawable.getPaint().setAntiAlias(true);
                        layout.setBackgroundDrawable(shapeDrawable);
                    }

                    // A tap records the tile's contact as MainActivity.selectedRecord and dials
                    // it. The index match relies on tiles and contacts being added in the same
                    // order.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < contactTiles.size(); i++) {
                                if (contactTiles.get(i) == v) {
                                    CallRecord contact = new CallRecord();
                                    contact.setName(contacts.get(i).getName());
                                    contact.setNumber(contacts.get(i).getPhone());
                                    MainActivity.selectedRecord = contact;
                                    DialerUtils.callNumber(MainActivity.activity, contacts.get(i).getPhone());
                                }
                            }
                        }
                    });
                    // A long press opens the removal dialog with the contact index and its tile,
                    // centred at full width without the dim behind it. Returning true consumes the
                    // press, so no tap follows.
                    layout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            for (int i = 0; i < contactTiles.size(); i++) {
                                if (contactTiles.get(i) == v) {
                                    CallRecord contact = new CallRecord();
                                    contact.setName(contacts.get(i).getName());
                                    contact.setNumber(contacts.get(i).getPhone());
                                    MainActivity.selectedRecord = contact;
                                    final RemoveFavDialog dialog = new RemoveFavDialog(context, screenWidth, i, contactTiles.get(i));
                                    Window window = dialog.getWindow();
                                    WindowManager.LayoutParams wlp = window.getAttributes();

                                    wlp.width = LinearLayout.LayoutParams.MATCH_PARENT; // width
                                    wlp.gravity = Gravity.CENTER;
                                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                    window.setAttributes(wlp);
                                    dialog.show();
                                }
                            }

                            return true;
                        }
                    });

                    // Added before the picture is set, so an OutOfMemoryError below cannot leave
                    // the tile out of contactTiles and shift the index match.
                    contactTiles.add(layout);

                    final ImageView pic = new ImageView(context);
                    LinearLayout.LayoutParams picLandscape = new LinearLayout.LayoutParams(boxWidth - (boxWidth / 4), boxWidth - (boxWidth / 4));
                    pic.setLayoutParams(picLandscape);
                    layout.addView(pic);

                    // Overlaid on the picture in the same RelativeLayout; it shows the first
                    // letter of the name when there is no photo.
                    final TextView name = new TextView(context);
                    name.setLayoutParams(new LinearLayout.LayoutParams(boxWidth - (boxWidth / 4), boxWidth - (boxWidth / 4)));
                    name.setTextColor(Color.WHITE);
                    name.setTextSize(25);
                    name.setGravity(Gravity.CENTER);
                    layout.addView(name);

                    TextView nameLabel = new TextView(context);
                    nameLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, boxWidth / 4));
                    nameLabel.setBackgroundColor(Color.parseColor("#00000000"));
                    nameLabel.setTextColor(Color.WHITE);
                    nameLabel.setTextSize(15);
                    nameLabel.setText(contacts.get(frame).getName());
                    nameLabel.setGravity(Gravity.CENTER);
                    mainLayout.addView(nameLabel);
                    nameLabel.setPadding(3, 0, 3, 0);
                    nameLabel.setSingleLine(true);
                    nameLabel.setEllipsize(TextUtils.TruncateAt.END);
                    nameLabel.setMaxLines(1);

                    // With a photo, the square style shows it unchanged. Other styles round it and
                    // clear the oval background so no coloured edge shows around it. Without a
                    // photo the tile shows the name's first character. An OutOfMemoryError is only
                    // logged, and the tile keeps its coloured background.
                    try {
                        if (contacts.get(frame).getPhoto() != null) {
                            String iconStyle2 = MainActivity.prefs.getString(PrefKeys.favIconStyleKey, PrefKeys.favIconStyleSquareValue);

                            if (iconStyle2.equals(PrefKeys.favIconStyleSquareValue)) {
                                pic.setImageBitmap(contacts.get(frame).getPhoto());
                            } else {
                                pic.setImageDrawable(new RoundedBitmapDrawable(contacts.get(frame).getPhoto()));
                                layout.setBackgroundColor(0);
                            }

                            name.setText("");
                        } else {
                            pic.setImageDrawable(null);
                            name.setText(contacts.get(frame).getName().substring(0, 1));
                        }

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }

                } else {

                    break x;
                }
            }
        }

        // The spin animation stays off unless the animation pref has been set to true.
        if(MainActivity.prefs.getBoolean(PrefKeys.favAnimationKey, false) == true){
            highlightTiles();
        }
    }

    /**
     * Spins only those tiles among positions 0, 4, 8 and 10 that exist. With three tiles per row
     * these are the first tile, the middle of row two, the end of row three and the middle of row
     * four.
     */
    private static void highlightTiles() {
        for (int i = 0; i < contactTiles.size(); i++) {
            if (i == 0) {
                DialerUtils.spinView(contactTiles.get(i));
            } else if (i == 4) {
                DialerUtils.spinView(contactTiles.get(i));
            } else if (i == 8) {
                DialerUtils.spinView(contactTiles.get(i));
            } else if (i == 10) {
                DialerUtils.spinView(contactTiles.get(i));
            }
        }
    }

    /**
     * Each time the page becomes visible it runs the rating check and the ad load. A reload
     * happens only if AppState.favouritesReloadNeeded is set. The flag is cleared even when the
     * permission pref is missing and only the no-favourites text is shown.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            DialerUtils.checkRatingPrompt(MainActivity.context);
            DialerUtils.loadInterstitialAd(MainActivity.context);
        }
        if (visible && AppState.favouritesReloadNeeded == true) {
            if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
                new FavouritesLoadTask().execute();
            }else{
                noFavouritesText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
            AppState.favouritesReloadNeeded = false;
        }
    }

    /**
     * Binds the shared static views before starting the first load, since the load task and
     * setUserVisibleHint use them without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View rootView = inflater.inflate(
                R.layout.fragment_favourites, container, false);

        contentResolver = getActivity().getContentResolver();

        baseLayout = rootView.findViewById(R.id.base_layout);
        favouritesLayout = rootView.findViewById(R.id.view_favourites);
        loadingLayout = rootView.findViewById(R.id.loading_favourites);
        noFavouritesText = rootView.findViewById(R.id.noFavToShow);

        //check permission
        if (MainActivity.prefs.getBoolean(PrefKeys.permissionGivenKey, false)) {
            new FavouritesLoadTask().execute();
        }else{
            noFavouritesText.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    public static class FavouritesLoadTask extends AsyncTask<Void, Void, Void> {
        // Read in the background and handed to contacts only with the rebuild, so the tiles on
        // screen keep their own list until then.
        ArrayList<ContactInfo> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        protected Void loadContacts(Void... params) {
            Set<String> namesSet = new HashSet<String>();

            loaded = new ArrayList<>();
            // Queries the phone-number rows of starred contacts, sorted by display name. A contact
            // with several numbers yields several rows, which the name set below reduces to one.
            Cursor cursor = MainActivity.activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.STARRED + "=?", new String[]{"1"}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

            if (cursor != null) {
                if (cursor.getCount() == 0) {
                }
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // When a thumbnail URI is present, it is decoded through the static
                    // contentResolver. An IOException leaves the bitmap null, so the tile falls
                    // back to the name's initial.
                    String image_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                    Bitmap bitmap = null;
                    if (image_uri != null) {
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, Uri.parse(image_uri));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    // Only the first entry per contact name is kept
                    if (namesSet.add(name)) {


                        ContactInfo info = new ContactInfo();

                        info.setPhoto(bitmap);
                        info.setName(name);
                        info.setPhone(phone);
                        loaded.add(info);
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) cursor.close();
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadContacts(params);
        }

        /**
         * Runs on the main thread. It hides the loading view and the empty text and clears the old
         * rows so populateGrid does not append to them. It then publishes the loaded list and
         * rebuilds the grid.
         */
        protected void showContacts(Void result) {
            super.onPostExecute(result);

            loadingLayout.setVisibility(View.GONE);
            favouritesLayout.setVisibility(View.VISIBLE);
            noFavouritesText.setVisibility(View.GONE);

            baseLayout.removeAllViews();

            contacts = loaded;

            populateGrid(MainActivity.activity, baseLayout);
        }

        @Override
        protected void onPostExecute(Void result) {
            showContacts(result);
        }

    }
}
