/*
 * Shows a rating dialog with three buttons and records the user's answer through
 * DialerUtils.updateRatingState, with 0 as the first argument in every call and a mode telling
 * which answer was given. The caller supplies the context that hosts the dialog and the
 * preferences the state is written to. showRater returns as soon as the dialog is shown, and the
 * state changes only when the user answers or cancels.
 */
package com.lw.win10dialer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lw.win10dialer.util.DialerUtils;

/**
 * Asks the user to rate the app. Each answer is stored through DialerUtils.updateRatingState:
 * rate now ends the prompts (mode 3), later (mode 1), no thanks (mode 2) and a dismissal (mode 4)
 * set how many visits pass before the next prompt.
 */
public class AppRater {

    public static void showRater(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rateTitle)
                .setMessage(R.string.rateMessage)
                .setPositiveButton(R.string.rateNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The state is stored before the store is opened, so the prompts end even
                        // if no app can handle the link.
                        DialerUtils.updateRatingState(0, 3, prefs);
                        try {
                            // The market URI points at this app's own package name, read at click
                            // time.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // Without a store app the exception is only logged, and the dialog
                            // closes as with any button.
                            e.printStackTrace();
                        }
                    }
                })
                .setNeutralButton(R.string.rateLater, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialerUtils.updateRatingState(0, 1, prefs);
                    }
                })
                .setNegativeButton(R.string.rateNever, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialerUtils.updateRatingState(0, 2, prefs);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling, for example with the back key, reaches this listener instead
                        // of any button and is recorded with its own mode.
                        DialerUtils.updateRatingState(0, 4, prefs);
                    }
                })
                .show();
    }
}
