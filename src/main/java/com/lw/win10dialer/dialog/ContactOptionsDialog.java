/*
 * Shows an options panel for one call-history entry. It displays the entry's name and number, then
 * buttons to call, send an SMS, add the number as a contact when it is not saved yet, and delete
 * the entry. The whole view tree is built in code in onCreate, sized from the width given to the
 * constructor and tinted with the stored theme colour. Call, SMS and add-contact each hand off to
 * DialerUtils or AddContactActivity and then dismiss this dialog. Delete opens a
 * HistoryRemoveDialog and closes this panel only when that dialog reports a removal through the
 * shared PrefKeys.historyEntryRemoved flag.
 */
package com.lw.win10dialer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lw.win10dialer.AddContactActivity;
import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.model.CallRecord;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;
import com.lw.win10dialer.util.PrefKeys;

public class ContactOptionsDialog extends Dialog {
    public Context context;
    /**
     * Pixel width that every row, padding and button size is derived from. For width 800 the name
     * row is 800 by 114, the text inset is 50 and each action button is 700 by 100.
     */
    int width;
    /**
     * Source of the name, number and call id used by the labels and by every action below.
     */
    CallRecord contact;

    public ContactOptionsDialog(Context c, int width, CallRecord contact) {
        super(c);
        this.context = c;
        this.width = width;
        this.contact = contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView at the end of onCreate, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout linLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.WRAP_CONTENT);

        linLayout.setLayoutParams(lp);
        linLayout.setOrientation(LinearLayout.VERTICAL);
        linLayout.setGravity(Gravity.CENTER);

        //set background color
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        GradientDrawable d = new GradientDrawable();

        //set corner radius

        d.setCornerRadius(0);
        // set background color
        String s=MainActivity.prefs.getString("themeColor",AppState.defaultThemeColor).substring(1);
        // substring(1) drops the leading '#'. With a six-digit colour such as '#1E90FF', the
        // result '#B31E90FF' has alpha 0xB3 (179 of 255), so the panel is about 70 % opaque over
        // the transparent window.
        d.setColor(Color.parseColor("#B3"+s));

        linLayout.setBackgroundDrawable(d);


        //set labels

        TextView name = new TextView(context);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                width, width / 7);
// Configures the newTextView
        name.setLayoutParams(cp);
        name.setTextSize(21);
        name.setTypeface(null, Typeface.BOLD);
        name.setTextColor(Color.WHITE);
        name.setText(contact.getName());
        // The left padding of width/16 (50 px at width 800) lines the name up with the number
        // below it.
        name.setPadding(width / 16, 0, 0, 0);
        // Bottom gravity pushes the name down against the number row, which uses top gravity.
        name.setGravity(Gravity.BOTTOM);
        linLayout.addView(name);

        TextView tel = new TextView(context);
        // Configures the newTextView
        tel.setText(contact.getNumber());
        tel.setTextSize(14);
        tel.setTextColor(Color.WHITE);
        // The bottom padding is width/16 minus 10 (40 px at width 800), which separates the number
        // from the first button.
        tel.setPadding(width / 16, 0, 5, width / 16 - 10);
        tel.setGravity(Gravity.TOP);
        linLayout.addView(tel);

        final TextView call = new TextView(context);
        LinearLayout.LayoutParams cp1 = new LinearLayout.LayoutParams(
                width - width / 8, width / 8);
        // The same params object is reused for the SMS button, so changing it resizes both call
        // and SMS.
        cp1.setMargins(5, 10, 5, 10);
// Configures the newTextView
        call.setLayoutParams(cp1);
        call.setText(context.getResources().getString(R.string.call));
        call.setTextSize(18);
        call.setTextColor(Color.WHITE);
        call.setGravity(Gravity.CENTER);
        call.setBackgroundResource(R.drawable.textviewborder);
        linLayout.addView(call);

        final TextView sms = new TextView(context);

// Configures the newTextView
        sms.setLayoutParams(cp1);
        sms.setText(context.getResources().getString(R.string.sendSms));
        sms.setTextSize(18);
        sms.setTextColor(Color.WHITE);
        sms.setGravity(Gravity.CENTER);
        linLayout.addView(sms);
        sms.setBackgroundResource(R.drawable.textviewborder);

        // offer "add contact" only for a number that is not saved yet
        if(!contact.getNumber().equals("") && !DialerUtils.contactExists(context,contact.getNumber())){
            // The empty-number check comes first and short-circuits, so contactExists is only
            // asked about a non-empty number.
            TextView addCont = new TextView(context);
            LinearLayout.LayoutParams cp3 = new LinearLayout.LayoutParams(
                    width - width / 8, width / 8);
            cp3.setMargins(5, 10, 5, 10);

// Configures the newTextView
            addCont.setLayoutParams(cp3);
            addCont.setText(context.getResources().getString(R.string.addNewContact));
            addCont.setTextSize(18);
            addCont.setTextColor(Color.WHITE);
            addCont.setGravity(Gravity.CENTER);
            linLayout.addView(addCont);
            addCont.setBackgroundResource(R.drawable.textviewborder);
            addCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Name and number are handed to AddContactActivity under the keys "number" and
                    // "name".
                    Bundle b=new Bundle();
                    b.putString("number",contact.getNumber());
                    b.putString("name",contact.getName());

                    Intent addContactIntent=new Intent(context,AddContactActivity.class);
                    addContactIntent.putExtras(b);
                    context.startActivity(addContactIntent);
                    // The panel closes as soon as the add-contact screen is launched.
                    dismiss();

                }
            });


        }

        final TextView del = new TextView(context);
        LinearLayout.LayoutParams cp2 = new LinearLayout.LayoutParams(
                width - width / 8, width / 8);
        // As the last row, this button gets a bottom margin of width/16 instead of 10, which
        // closes the panel with a wider gap (50 px at width 800).
        cp2.setMargins(5, 10, 5, width / 16);
// Configures the newTextView
        del.setLayoutParams(cp2);
        del.setText(context.getResources().getString(R.string.delete));
        del.setTextSize(18);
        del.setTextColor(Color.WHITE);
        del.setGravity(Gravity.CENTER);
        linLayout.addView(del);
        del.setBackgroundResource(R.drawable.textviewborder);


        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The confirmation dialog is built on MainActivity.context with the same width and
                // the entry's call id, and it does the removal itself.
                HistoryRemoveDialog removeDialog = new HistoryRemoveDialog(MainActivity.context,width,contact.getCallId());
                Window window = removeDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.CENTER;
                // Clearing FLAG_DIM_BEHIND keeps the confirmation dialog from dimming the screen,
                // including this panel.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                removeDialog.show();
                // Setting this after show() is still in time because it only fires on dismissal.
                // This dialog closes only when PrefKeys.historyEntryRemoved is true, and then it
                // clears the flag; otherwise it stays open.
                removeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(PrefKeys.historyEntryRemoved) {
                            dismiss();
                            PrefKeys.historyEntryRemoved=false;
                        }

                    }
                });


            }
        });


        setContentView(linLayout);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number goes to DialerUtils, and then the panel dismisses so it is not left
                // over the call.
                DialerUtils.callNumber(context, contact.getNumber());
                dismiss();
            }
        });

        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SMS follows the same pattern as call: hand the number to DialerUtils, then
                // close.
                DialerUtils.sendSms(context, contact.getNumber());
                dismiss();
            }
        });
    }
}
