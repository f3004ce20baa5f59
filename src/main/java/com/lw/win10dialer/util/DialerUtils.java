/*
 * Static helpers that start calls, SMS and email through intents, and change contacts, starred
 * flags and call log rows through the content resolver. They also keep ad and rating counters in
 * shared preferences. When an intent cannot be started, or the call permission is missing, the
 * intent helpers show an InfoDialog that fills the screen width, sits centred and leaves the
 * screen behind undimmed. Several helpers read static fields of MainActivity (context, prefs,
 * interstitialAd), so MainActivity must set those before these helpers run. checkRatingPrompt
 * moves the rating counters through updateRatingState on each call, and loadInterstitialAd counts
 * its own calls the same way.
 */
package com.lw.win10dialer.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lw.win10dialer.AppRater;
import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.dialog.InfoDialog;

public class DialerUtils {

    /**
     * ACTION_CALL dials at once, with no dialer screen in between, so it needs CALL_PHONE. Without
     * that permission the method shows an explanatory dialog and does not request the permission
     * itself.
     */
    public static void callNumber(Context context, String number) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        // FLAG_ACTIVITY_NEW_TASK lets the call start even when the context passed in is not an
        // Activity.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked before startActivity, because an ACTION_CALL intent without CALL_PHONE would
        // throw a SecurityException and never reach the catch below.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            int w = context.getResources().getDisplayMetrics().widthPixels;
            InfoDialog permissionMessageDialog = new InfoDialog(context, w, context.getResources().getString(R.string.pleaseGivePer));
            Window window = permissionMessageDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog at full brightness.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            permissionMessageDialog.show();
        } else {
            try {
                context.startActivity(callIntent);
            } catch (ActivityNotFoundException error) {
                int w = context.getResources().getDisplayMetrics().widthPixels;
                InfoDialog notFoundDialog = new InfoDialog(context, w, context.getResources().getString(R.string.activityNotFoundCalling));
                Window window = notFoundDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                notFoundDialog.show();
            }
        }
    }

    /**
     * Opens the messaging app with the number filled in and does not send anything itself. No
     * FLAG_ACTIVITY_NEW_TASK is set here, so the context should be an Activity.
     */
    public static void sendSms(Context context, String number) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:" + number));
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException error) {
            int w = context.getResources().getDisplayMetrics().widthPixels;
            InfoDialog notFoundDialog = new InfoDialog(context, w, context.getResources().getString(R.string.activityNotFoundMassaging));
            Window window = notFoundDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            notFoundDialog.show();
        }
    }


    public static void sendEmail(Context context, String mail) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setType("message/rfc822");
        // The address is lower-cased before it goes into the mailto URI. A null mail value throws
        // here, before the try block.
        sendIntent.setData(Uri.parse("mailto:"+mail.toLowerCase()));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException error) {
            int w = context.getResources().getDisplayMetrics().widthPixels;
            InfoDialog notFoundDialog = new InfoDialog(context, w, context.getResources().getString(R.string.activityNotFoundMail));
            Window window = notFoundDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            notFoundDialog.show();
        }
    }

    /**
     * PhoneLookup matches by phone number and tolerates formatting differences, so "+1 555 0100"
     * can find a contact stored as "5550100". Any matching row gives true. A null cursor or an
     * empty result gives false.
     */
    public static boolean contactExists(Context context, String number) {
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = {ContactsContract.Contacts._ID,  ContactsContract.PhoneLookup.NUMBER, ContactsContract.Contacts.DISPLAY_NAME };

        Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection,null, null, null);
        try {
            if (cur != null &&  cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
            cur.close();
        }
        return false;
    }

    /**
     * Stars every contact whose display name matches exactly, so two contacts with the same name
     * are both starred. A null or empty name only shows the failure toast.
     */
    public static void addToFavorites(Context context, String displayName) {
        if (displayName != null && !displayName.isEmpty()) {
            ContentValues values = new ContentValues();
            String where = ContactsContract.Contacts.DISPLAY_NAME + "= ?";
            String[] args = new String[] {displayName};
            values.put(ContactsContract.Contacts.STARRED, 1);
            context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, where, args);
            // Raises the shared flag so the favourites list knows it must reload.
            AppState.favouritesReloadNeeded = true;
            Toast.makeText(context, context.getResources().getString(R.string.addedToFav), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannotEditFav), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same exact-name match as addToFavorites, but it does not touch
     * AppState.favouritesReloadNeeded.
     */
    public static void removeFromFavorites(Context context, String displayName) {
        if (displayName != null && !displayName.isEmpty()) {
            ContentValues values = new ContentValues();
            String where = ContactsContract.Contacts.DISPLAY_NAME + "= ?";
            String[] args = new String[] {displayName};
            // A STARRED value of 0 clears the favourite mark on each contact whose name matches
            // exactly.
            values.put(ContactsContract.Contacts.STARRED, 0);
            context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, where, args);
            Toast.makeText(context, context.getResources().getString(R.string.removedFavSuccess), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannotRemoveFav), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes only the first lookup match whose display name equals name, ignoring case, and
     * returns true. A null or empty number, no match, or a caught exception returns false.
     */
    public static boolean deleteContact(Context context, String number, String name) {
        boolean isDeleted = false;
        if (number != null && !number.isEmpty()) {
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            // A null projection returns all columns, and both DISPLAY_NAME and LOOKUP_KEY are read
            // below.
            final Cursor contact = context.getContentResolver().query(lookupUri, null,
                    null, null, null);
            if (contact != null) {
                try {
                    if (contact.moveToFirst()) {
                        do {
                            if (contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)).equalsIgnoreCase(name)) {
                                final String lookupKey = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                                // Deleting through the lookup URI removes the whole aggregated
                                // contact, not just the one phone row.
                                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                                context.getContentResolver().delete(uri, null, null);
                                isDeleted = true;
                                Toast.makeText(context, context.getResources().getString(R.string.contactRemoved), Toast.LENGTH_SHORT).show();
                                // Returning inside the try still runs the finally block, so the
                                // cursor is closed.
                                return isDeleted;
                            }
                        } while (contact.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    contact.close();
                }

            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannotRemoveContact), Toast.LENGTH_SHORT).show();
        }
        return isDeleted;
    }

    /**
     * Fills in a missing cached name on recent call log entries by looking their number up in the
     * contacts. It reads MainActivity.context, so it does nothing useful before MainActivity sets
     * that field, and it silently skips the work without READ_CALL_LOG.
     */
    public static void updateCallLogNames() {
        if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

            // Appending " limit 5" to the default newest-first sort order caps the scan at the
            // five most recent calls.
            Cursor callIdCursor = MainActivity.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER + " limit 5");
            if (callIdCursor != null) {
                int nameIndex = callIdCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int numberIndex = callIdCursor.getColumnIndex(CallLog.Calls.NUMBER);
                while (callIdCursor.moveToNext()) {
                    String name = callIdCursor.getString(nameIndex);
                    String number = callIdCursor.getString(numberIndex);
                    // Only rows with a blank cached name and a non-blank number are looked up, so
                    // names already cached stay as they are.
                    if ((name == null || name.isEmpty()) && (number != null && !number.isEmpty())) {
                        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(number));
                        final Cursor contact = MainActivity.context.getContentResolver().query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                                null, null, null);
                        if (contact != null && contact.moveToFirst()) {
                            String displayName = contact.getString(contact.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                            if (displayName != null && !displayName.isEmpty()) {
                                // The update matches by number, not by row id, so each call log
                                // row with that exact number string gets the name. For example,
                                // three older calls from "5550100" are all renamed, not only the
                                // one among the five newest.
                                String where = CallLog.Calls.NUMBER + "= ?";
                                String[] args = new String[]{number};
                                ContentValues values = new ContentValues();
                                values.put(CallLog.Calls.CACHED_NAME, displayName);
                                MainActivity.context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, where, args);
                            }
                        }
                        // The lookup cursor is closed for each row, whether or not it matched.
                        if (contact != null && !contact.isClosed()) {
                            contact.close();
                        }

                    }
                }
            }
            if (callIdCursor != null && !callIdCursor.isClosed()) {
                callIdCursor.close();
            }

        }
    }

    /**
     * Without WRITE_CALL_LOG this returns silently and deletes nothing. With it, the row whose _ID
     * equals callId is removed.
     */
    public static void deleteCallLogEntry(String callId, Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            context.getContentResolver().delete(
                    CallLog.Calls.CONTENT_URI,
                    CallLog.Calls._ID + " = ? ",
                    new String[]{String.valueOf(callId)});
        }
    }

    /**
     * Mode 0 stores index as the running count. Modes 1, 2 and 4 reset the running count to 0 and
     * set the target to 8, 15 and 4. Mode 3 marks rating as done. Any other mode writes nothing.
     * For example, updateRatingState(0, 2, p) leaves running at 0 and target at 15, so fifteen
     * more checkRatingPrompt calls pass before the prompt shows again.
     */
    public static void updateRatingState(int index,int mode, SharedPreferences pref) {
        if (mode == 0) {
            pref.edit().putInt(PrefKeys.raterRunningIndexKey, index).apply();
        } else if (mode == 1) {
            pref.edit().putInt(PrefKeys.raterTargetIndexKey, 8).apply();
            pref.edit().putInt(PrefKeys.raterRunningIndexKey, 0).apply();
        } else if (mode == 2) {
            pref.edit().putInt(PrefKeys.raterTargetIndexKey, 15).apply();
            pref.edit().putInt(PrefKeys.raterRunningIndexKey, 0).apply();
        } else if (mode == 3) {
            pref.edit().putBoolean(PrefKeys.ratingDoneKey, true).apply();
        } else if (mode == 4) {
            pref.edit().putInt(PrefKeys.raterTargetIndexKey, 4).apply();
            pref.edit().putInt(PrefKeys.raterRunningIndexKey, 0).apply();
        }
    }

    /**
     * Looks up the fixed package name, not context.getPackageName(). The result is 0 when that
     * package is not found.
     */
    public static int getAppVersionCode(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager()
                    .getPackageInfo("com.lw.win10dialer", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = 0;
        }
        return version;
    }

    /**
     * Showing only a loaded ad keeps show() from running before content arrives. interstitialAd
     * must already exist, which loadInterstitialAd ensures.
     */
    public static void showInterstitialAd() {
        if (MainActivity.interstitialAd.isLoaded()) {
            MainActivity.interstitialAd.show();
        }
    }

    /**
     * The counter defaults to 6. The first call ever stores 7, and the second loads an ad. After
     * each load the counter is reset to 1, so calls store 2 through 7 over the next six calls and
     * the seventh loads again. That gives one ad request for every seven calls.
     */
    public static void loadInterstitialAd(Context context) {
        int adsCountValue = MainActivity.prefs.getInt(PrefKeys.adsCountKey,6);
        if (adsCountValue >= 7) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            // The InterstitialAd instance is created once and kept in MainActivity, so later loads reuse it.
            if (MainActivity.interstitialAd == null) {
                MainActivity.interstitialAd = new InterstitialAd(context);
                MainActivity.interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            }
            MainActivity.interstitialAd.loadAd(adRequest);
            // The listener shows the ad as soon as it finishes loading, so each load that succeeds
            // appears on screen at once.
            MainActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    DialerUtils.showInterstitialAd();
                }
            });
            MainActivity.prefs.edit().putInt(PrefKeys.adsCountKey,1).apply();
        } else {
            adsCountValue++;
            MainActivity.prefs.edit().putInt(PrefKeys.adsCountKey,adsCountValue).apply();
        }
    }

    /**
     * Does nothing once rating is marked done. With the defaults (running 1, target 2), the first
     * call stores running 2, and the second finds 2 >= 2 and shows the rater.
     */
    public static void checkRatingPrompt(Context context) {
        boolean isRatingDone = MainActivity.prefs.getBoolean(PrefKeys.ratingDoneKey, false);
        if (!isRatingDone) {
            int runningIndex = MainActivity.prefs.getInt(PrefKeys.raterRunningIndexKey, 1);
            int targetRatingIndex = MainActivity.prefs.getInt(PrefKeys.raterTargetIndexKey, 2);
            if (runningIndex >= targetRatingIndex) {
                // show rating dialog
                DialerUtils.updateRatingState(0, 5, MainActivity.prefs);
                AppRater.showRater(context, MainActivity.prefs);
            } else {
                runningIndex++;
                DialerUtils.updateRatingState(runningIndex, 0, MainActivity.prefs);
            }
        }
    }



    /**
     * Rotates the view once around its X axis over 1.8 s, after a 3 s delay. Each time the
     * animation ends, the listener restarts it with a 6 s delay, so it repeats for as long as the
     * animator runs. Each call creates another animator on the same view.
     */
    public static void spinView(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,"rotationX",0,360);
        objectAnimator.setDuration(1800);
        objectAnimator.setStartDelay(3000);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The new start delay applies only to the restarts; the first run keeps its 3 s
                // delay.
                objectAnimator.setStartDelay(6000);
                objectAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
