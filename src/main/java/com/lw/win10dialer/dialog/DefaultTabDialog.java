/*
 * Builds, in code, a borderless pop-up that lets the user pick which of five pages the app opens
 * on: Favourite, History, Contacts, Dialer and Settings, stored as indexes 0 to 4 under
 * PrefKeys.defaultTabSelectedKey. onCreate sizes every view from the size passed in, lays out a
 * titled column of rows, each made of a radio image and a label, and ticks the row whose index is
 * stored. A tap on a row writes its index, moves MainActivity.viewPager and tabLayout to that
 * page, updates SettingsFragment.defaultTabText, shows a toast and closes the dialog. Those static
 * fields of MainActivity and SettingsFragment must already be set when the dialog is built and
 * tapped.
 */
package com.lw.win10dialer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.PrefKeys;
import com.lw.win10dialer.fragments.SettingsFragment;

/**
 * @Description 默认显示标签页
 */

public class DefaultTabDialog extends Dialog {

    /**
     * Kept for building views, reading strings and showing toasts inside the click listeners,
     * which run long after the constructor returns.
     */
    public Context context;
    /**
     * Base length in pixels from which every width, height, margin and stroke in onCreate is
     * derived; nothing checks it, so a zero or tiny value gives zero-sized views.
     */
    int size;

    /**
     * Only stores the arguments; no view is built until the dialog is first shown and onCreate
     * runs.
     */
    public DefaultTabDialog(Context context, int size) {
        super(context);
        this.context = context;
        this.size = size;
    }

    /**
     * Builds the whole view tree in code each time the dialog is created, then hands it to
     * setContentView as the last step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This local size hides the field and is four fifths of it, while rowHeight and padding
        // are still taken from the field. For a field of 800: size is 640, rowHeight 114 and
        // padding 20.
        int size = this.size - this.size / 5;
        int rowHeight = this.size / 7;
        int padding = this.size / 40;

        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(lpMain);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        // The window's own background is made transparent so that only the square, theme-bordered
        // drawable set on mainLayout below is seen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        GradientDrawable backColor = new GradientDrawable();
        backColor.setCornerRadius(0);
        // The stored colour is expected as '#' plus six hex digits; the '#' is dropped so "#FF"
        // can be put in front to make it fully opaque for parseColor below.
        String themeColor = MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor).substring(1);
        backColor.setColor(Color.parseColor("#191919"));
        // The border is a quarter of the padding wide, 5 px when the field is 800.
        backColor.setStroke(padding / 4, Color.parseColor("#FF" + themeColor));
        mainLayout.setBackgroundDrawable(backColor);

        TextView title = new TextView(context);
        // The title spans the reduced width but takes its height from the field, so for a field of
        // 800 it is 640 by 100 px.
        title.setLayoutParams(new LinearLayout.LayoutParams(size, this.size / 8));
        title.setText(context.getResources().getString(R.string.defaultTab));
        title.setTextSize(20);
        title.setTypeface(null, Typeface.BOLD);
        title.setBackgroundColor(Color.parseColor("#FF" + themeColor));
        title.setTextColor(Color.WHITE);
        title.setPadding(0, 0, 0, 0);
        title.setGravity(Gravity.CENTER);
        mainLayout.addView(title);

        // mainLayout0 holds both the Favourite and the History rows; the other three rows each get
        // their own outer column.
        LinearLayout mainLayout0 = new LinearLayout(context);
        mainLayout0.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout0.setOrientation(LinearLayout.VERTICAL);
        mainLayout0.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(mainLayout0);

        // Favourite
        LinearLayout mainLayout1 = new LinearLayout(context);
        // Each row is the inner width less both paddings (640 - 40 = 600 px) and rowHeight tall
        // (114 px).
        mainLayout1.setLayoutParams(new LinearLayout.LayoutParams(size - padding * 2, rowHeight));
        mainLayout1.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout1.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout0.addView(mainLayout1);

        ImageView radioButton1 = new ImageView(context);
        // The radio image is a square half the row height, 57 px for a field of 800, with the
        // padding as margin on both sides to space it from the edge and from the label.
        LinearLayout.LayoutParams lpRB = new LinearLayout.LayoutParams(rowHeight / 2, rowHeight / 2);
        lpRB.setMargins(padding, 0, padding, 0);
        radioButton1.setLayoutParams(lpRB);
        mainLayout1.addView(radioButton1);
        radioButton1.setImageResource(R.drawable.radio_btn_off);

        TextView txtView = new TextView(context);
        txtView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtView.setTextSize(16);
        mainLayout1.addView(txtView);
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        txtView.setText(context.getResources().getString(R.string.favourite));
        txtView.setTextColor(Color.WHITE);

        // The Favourite listener sits on mainLayout0, not on its row. The History row has its own
        // listener and so takes taps made on it, which leaves taps on the rest of mainLayout0 to
        // store Favourite.
        mainLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes the preference in the background, so the choice is kept even though
                // the dialog closes straight after.
                MainActivity.prefs.edit()
                        .putInt(PrefKeys.defaultTabSelectedKey, 0)
                        .apply();
                // Moves the pager to page 0 at once; getTabAt(0) must exist and have a custom
                // view, or this line throws before the toast and dismiss run.
                MainActivity.viewPager.setCurrentItem(0);
                MainActivity.tabLayout.getTabAt(0).getCustomView().setSelected(true);
                // Updates the label on the settings page; SettingsFragment.defaultTabText is
                // static and must have been set by that page before this tap.
                SettingsFragment.defaultTabText.setText(context.getResources().getString(R.string.favourite));
                Toast.makeText(context, context.getResources().getString(R.string.favourite) + " " + context.getResources().getString(R.string.screenSetSuccessfully), Toast.LENGTH_LONG).show();
                // Closing comes last, so the preference, page change and toast are all done by the
                // time the dialog goes.
                DefaultTabDialog.this.dismiss();
            }
        });

        // History
        LinearLayout mainLayout2 = new LinearLayout(context);
        mainLayout2.setLayoutParams(new LinearLayout.LayoutParams(size - padding * 2, rowHeight));
        mainLayout2.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout2.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout0.addView(mainLayout2);

        ImageView radioButton2 = new ImageView(context);
        // A fresh LayoutParams is made for each radio image instead of reusing the previous
        // object, so each view owns its own params.
        lpRB = new LinearLayout.LayoutParams(rowHeight / 2, rowHeight / 2);
        lpRB.setMargins(padding, 0, padding, 0);
        radioButton2.setLayoutParams(lpRB);
        mainLayout2.addView(radioButton2);
        radioButton2.setImageResource(R.drawable.radio_btn_off);

        TextView txtView2 = new TextView(context);
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtView2.setLayoutParams(lpText);
        mainLayout2.addView(txtView2);
        txtView2.setTextSize(16);
        txtView2.setGravity(Gravity.CENTER_VERTICAL);
        txtView2.setText(context.getResources().getString(R.string.history));
        txtView2.setTextColor(Color.WHITE);
        // Unlike the other rows, this listener is on the inner row view, which is a child of
        // mainLayout0; as a clickable child it receives the tap before mainLayout0 can.
        mainLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is also the default the switch below uses when the key is absent, so
                // with no stored choice History is shown ticked.
                MainActivity.prefs.edit()
                        .putInt(PrefKeys.defaultTabSelectedKey, 1)
                        .apply();
                SettingsFragment.defaultTabText.setText(context.getResources().getString(R.string.history));
                MainActivity.viewPager.setCurrentItem(1);
                MainActivity.tabLayout.getTabAt(1).getCustomView().setSelected(true);
                Toast.makeText(context, context.getResources().getString(R.string.history) + " " + context.getResources().getString(R.string.screenSetSuccessfully), Toast.LENGTH_LONG).show();
                DefaultTabDialog.this.dismiss();
            }
        });

        // Contact list
        LinearLayout mainLayout3 = new LinearLayout(context);
        // Contacts, Dialer and Settings each get an outer column the full reduced width, added
        // straight to mainLayout, with the click listener on that column so a tap anywhere across
        // it counts.
        mainLayout3.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout3.setOrientation(LinearLayout.VERTICAL);
        mainLayout3.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(mainLayout3);

        LinearLayout mainLayout4 = new LinearLayout(context);
        mainLayout4.setLayoutParams(new LinearLayout.LayoutParams(size - padding * 2, rowHeight));
        mainLayout4.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout4.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout3.addView(mainLayout4);

        ImageView radioButton4 = new ImageView(context);
        lpRB = new LinearLayout.LayoutParams(rowHeight / 2, rowHeight / 2);
        lpRB.setMargins(padding, 0, padding, 0);
        radioButton4.setLayoutParams(lpRB);
        mainLayout4.addView(radioButton4);
        radioButton4.setImageResource(R.drawable.radio_btn_off);

        TextView txtView4 = new TextView(context);
        txtView4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtView4.setTextSize(16);
        mainLayout4.addView(txtView4);
        txtView4.setGravity(Gravity.CENTER_VERTICAL);
        txtView4.setText(context.getResources().getString(R.string.contacts));
        txtView4.setTextColor(Color.WHITE);

        mainLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores 2 and shows page 2; the stored index, the pager page and the tab position
                // must stay in step, so reordering the tabs means changing all three numbers in
                // each listener.
                MainActivity.prefs.edit()
                        .putInt(PrefKeys.defaultTabSelectedKey, 2)
                        .apply();
                SettingsFragment.defaultTabText.setText(context.getResources().getString(R.string.contacts));
                MainActivity.viewPager.setCurrentItem(2);
                MainActivity.tabLayout.getTabAt(2).getCustomView().setSelected(true);
                Toast.makeText(context, context.getResources().getString(R.string.contacts) + " " + context.getResources().getString(R.string.screenSetSuccessfully), Toast.LENGTH_LONG).show();
                DefaultTabDialog.this.dismiss();
            }
        });

        // Dial keypad
        LinearLayout mainLayout5 = new LinearLayout(context);
        mainLayout5.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout5.setOrientation(LinearLayout.VERTICAL);
        mainLayout5.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(mainLayout5);

        LinearLayout mainLayout6 = new LinearLayout(context);
        mainLayout6.setLayoutParams(new LinearLayout.LayoutParams(size - padding * 2, rowHeight));
        mainLayout6.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout6.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout5.addView(mainLayout6);

        ImageView radioButton6 = new ImageView(context);
        lpRB = new LinearLayout.LayoutParams(rowHeight / 2, rowHeight / 2);
        lpRB.setMargins(padding, 0, padding, 0);
        radioButton6.setLayoutParams(lpRB);
        mainLayout6.addView(radioButton6);
        radioButton6.setImageResource(R.drawable.radio_btn_off);

        TextView txtView6 = new TextView(context);
        txtView6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtView6.setTextSize(16);
        mainLayout6.addView(txtView6);
        txtView6.setGravity(Gravity.CENTER_VERTICAL);
        txtView6.setText(context.getResources().getString(R.string.dialer));
        txtView6.setTextColor(Color.WHITE);

        mainLayout5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the rows above with index 3, except that the settings label is
                // updated before the pager moves.
                MainActivity.prefs.edit()
                        .putInt(PrefKeys.defaultTabSelectedKey, 3)
                        .apply();
                SettingsFragment.defaultTabText.setText(context.getResources().getString(R.string.dialer));
                MainActivity.viewPager.setCurrentItem(3);
                MainActivity.tabLayout.getTabAt(3).getCustomView().setSelected(true);
                Toast.makeText(context, context.getResources().getString(R.string.dialer) + " " + context.getResources().getString(R.string.screenSetSuccessfully), Toast.LENGTH_LONG).show();
                DefaultTabDialog.this.dismiss();
            }
        });

        // Settings
        LinearLayout mainLayout21 = new LinearLayout(context);
        mainLayout21.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout21.setOrientation(LinearLayout.VERTICAL);
        mainLayout21.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(mainLayout21);

        LinearLayout mainLayout22 = new LinearLayout(context);
        mainLayout22.setLayoutParams(new LinearLayout.LayoutParams(size - padding * 2, rowHeight));
        mainLayout22.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout22.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout21.addView(mainLayout22);

        ImageView radioButton22 = new ImageView(context);
        lpRB = new LinearLayout.LayoutParams(rowHeight / 2, rowHeight / 2);
        lpRB.setMargins(padding, 0, padding, 0);
        radioButton22.setLayoutParams(lpRB);
        mainLayout22.addView(radioButton22);
        radioButton22.setImageResource(R.drawable.radio_btn_off);

        TextView txtView22 = new TextView(context);
        txtView22.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtView22.setTextSize(16);
        mainLayout22.addView(txtView22);
        txtView22.setGravity(Gravity.CENTER_VERTICAL);
        txtView22.setText(context.getResources().getString(R.string.settings));
        txtView22.setTextColor(Color.WHITE);

        mainLayout21.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 4 is the last one the switch below handles; another page would need its
                // own row, listener and case.
                MainActivity.prefs.edit()
                        .putInt(PrefKeys.defaultTabSelectedKey, 4)
                        .apply();
                SettingsFragment.defaultTabText.setText(context.getResources().getString(R.string.settings));
                MainActivity.viewPager.setCurrentItem(4);
                MainActivity.tabLayout.getTabAt(4).getCustomView().setSelected(true);
                Toast.makeText(context, context.getResources().getString(R.string.settings) + " " + context.getResources().getString(R.string.screenSetSuccessfully), Toast.LENGTH_LONG).show();
                DefaultTabDialog.this.dismiss();
            }
        });

        // Selected
        switch (MainActivity.prefs.getInt(PrefKeys.defaultTabSelectedKey, 1)) {
            // Reads the stored index, 1 if none, and turns on the matching radio image. Each case
            // also sets the other four off, though all were already set off when built. A stored
            // value outside 0 to 4 matches no case, so no row is ticked.
            case 0:
                radioButton1.setImageResource(R.drawable.radio_button_on);
                radioButton2.setImageResource(R.drawable.radio_btn_off);
                radioButton4.setImageResource(R.drawable.radio_btn_off);
                radioButton6.setImageResource(R.drawable.radio_btn_off);
                radioButton22.setImageResource(R.drawable.radio_btn_off);
                break;
            case 1:
                radioButton1.setImageResource(R.drawable.radio_btn_off);
                radioButton2.setImageResource(R.drawable.radio_button_on);
                radioButton4.setImageResource(R.drawable.radio_btn_off);
                radioButton6.setImageResource(R.drawable.radio_btn_off);
                radioButton22.setImageResource(R.drawable.radio_btn_off);
                break;
            case 2:
                radioButton1.setImageResource(R.drawable.radio_btn_off);
                radioButton2.setImageResource(R.drawable.radio_btn_off);
                radioButton4.setImageResource(R.drawable.radio_button_on);
                radioButton6.setImageResource(R.drawable.radio_btn_off);
                radioButton22.setImageResource(R.drawable.radio_btn_off);
                break;
            case 3:
                radioButton1.setImageResource(R.drawable.radio_btn_off);
                radioButton2.setImageResource(R.drawable.radio_btn_off);
                radioButton4.setImageResource(R.drawable.radio_btn_off);
                radioButton6.setImageResource(R.drawable.radio_button_on);
                radioButton22.setImageResource(R.drawable.radio_btn_off);
                break;
            case 4:
                radioButton1.setImageResource(R.drawable.radio_btn_off);
                radioButton2.setImageResource(R.drawable.radio_btn_off);
                radioButton4.setImageResource(R.drawable.radio_btn_off);
                radioButton6.setImageResource(R.drawable.radio_btn_off);
                radioButton22.setImageResource(R.drawable.radio_button_on);
                break;
        }

        // Set only once the tree is complete and the stored choice has been ticked.
        setContentView(mainLayout);
    }
}
