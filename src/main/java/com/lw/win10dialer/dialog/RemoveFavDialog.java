/*
 * Asks the user to confirm removing one favourite, with OK and Cancel boxes side by side under a
 * theme-coloured header. position indexes the static list FavouritesFragment.contacts. OK removes
 * that entry by its name through DialerUtils, starts a FavouritesLoadTask to reload the list, and
 * dismisses, while Cancel only dismisses. The layout is built entirely in onCreate from the width
 * argument and applied with setContentView at the end.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.fragments.FavouritesFragment;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;

public class RemoveFavDialog extends Dialog  {
    public Context context;
    /**
     * Pixel width from which the box width, header height and all margins are derived.
     */
    int width;
    /**
     * Index into FavouritesFragment.contacts. It is read only when OK is tapped, so the list must
     * still hold an entry at this index at that moment.
     */
    int position;
    View anchorView;

    public RemoveFavDialog(Context context,int width,int position,View anchorView) {
        super(context);
        this.context=context;
        this.width = width;
        this.position=position;
        this.anchorView=anchorView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final int hfactor=5;

        // For width 1000: hmargin 200, vmargin (header height) 125, elemMargin 25, and dialogw
        // 800.
        final int hmargin=width/hfactor;
        final int vmargin = width/8;
        final int elemMargin = width/40;

        final int dialogw=width-hmargin;

        LinearLayout linLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                dialogw, LinearLayout.LayoutParams.WRAP_CONTENT);

        linLayout.setLayoutParams(lp);
        linLayout.setOrientation(LinearLayout.VERTICAL);
        linLayout.setGravity(Gravity.CENTER);


        //set border
        // create a rectangle
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The visible frame comes from this drawable, since the window background is transparent.
        // It has a square border elemMargin/4 thick (6 px at width 1000) in the opaque theme
        // colour over a #191919 fill.
        GradientDrawable d = new GradientDrawable();

        // apply corner radius
        d.setCornerRadius(0);
        // set border width and color
        d.setStroke(elemMargin/4, Color.parseColor("#FF"+MainActivity.prefs.getString("themeColor",AppState.defaultThemeColor).substring(1)));

        // set background color
        d.setColor(Color.parseColor("#191919")); // dark background


        linLayout.setBackgroundDrawable(d);


        //set header
        TextView head = new TextView(context);
        LinearLayout.LayoutParams headLayout = new LinearLayout.LayoutParams(dialogw,vmargin);
        head.setLayoutParams(headLayout);
        head.setText(context.getResources().getString(R.string.removeFav));
        head.setTextSize(20);
        head.setTypeface(null, Typeface.BOLD);
        // The header fill uses the same opaque theme colour as the border, so it blends into the
        // frame.
        head.setBackgroundColor(Color.parseColor("#FF"+MainActivity.prefs.getString("themeColor",AppState.defaultThemeColor).substring(1)));
        head.setTextColor(Color.WHITE);
        head.setPadding(0, 0, 0, 0);
        head.setGravity(Gravity.CENTER);
        linLayout.addView(head);


        //message layout
        LinearLayout msgLayout = new LinearLayout(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                dialogw, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgLayout.setLayoutParams(p);
        msgLayout.setOrientation(LinearLayout.VERTICAL);
        msgLayout.setGravity(Gravity.CENTER_VERTICAL);


        linLayout.addView(msgLayout);

        //message
        TextView msg = new TextView(context);
        LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(
                dialogw, LinearLayout.LayoutParams.WRAP_CONTENT);
        msg.setLayoutParams(msgLp);
        msg.setText(context.getResources().getString(R.string.removeFavConfirm));
        msg.setTextSize(16);
        msg.setTypeface(null, Typeface.BOLD);
        msg.setTextColor(Color.WHITE);
        // There is no top padding because the header sits directly above. The sides and bottom get
        // elemMargin.
        msg.setPadding(elemMargin, 0, elemMargin,elemMargin);
        msg.setGravity(Gravity.CENTER_VERTICAL);
        msgLayout.addView(msg);

        //message btn layout
        // margin is 1.5 × elemMargin (37 for width 1000). It is the button row's top gap and is
        // taken off each half width, so both boxes plus the first box's right margin fit in
        // dialogw: 363 + 25 + 363 = 751 of 800.
        int margin=elemMargin/2+elemMargin;
        LinearLayout buttonRow = new LinearLayout(context);
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(
                dialogw, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row sits margin (37 px) under the message and elemMargin (25 px) above the frame's
        // bottom edge.
        mp.setMargins(0,margin,0,elemMargin);
        buttonRow.setLayoutParams(mp);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        msgLayout.addView(buttonRow);

        //Button 1
        LinearLayout okLayout = new LinearLayout(context);
        mp = new LinearLayout.LayoutParams(
                (dialogw/2)-margin, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This right margin of elemMargin is the only gap between the two boxes.
        mp.setMargins(0,0,elemMargin,0);
        okLayout.setLayoutParams(mp);
        okLayout.setOrientation(LinearLayout.HORIZONTAL);
        okLayout.setGravity(Gravity.CENTER);
        buttonRow.addView(okLayout);


        GradientDrawable dm = new GradientDrawable();
        dm.setShape(GradientDrawable.RECTANGLE); // set shape to rectangle

        // A 2 px white outline makes the plain layout look like a button.
        dm.setStroke(2, Color.WHITE); // set border width and color
        okLayout.setBackgroundDrawable(dm);


        TextView yesbtn = new TextView(context);
        LinearLayout.LayoutParams b = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        yesbtn.setLayoutParams(b);
        okLayout.addView(yesbtn);
        yesbtn.setTextSize(16);
        yesbtn.setPadding(0, elemMargin, 0, elemMargin);
        yesbtn.setGravity(Gravity.CENTER);
        yesbtn.setText(context.getResources().getString(R.string.ok));
        yesbtn.setTextColor(Color.WHITE);
        // The listener is on the outlined box, so a tap anywhere inside it confirms.
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite is removed by the name found at position at the time of the tap,
                // not by the position itself.
                DialerUtils.removeFromFavorites(MainActivity.context,FavouritesFragment.contacts.get(position).getName());
                // A fresh task is created on each tap. It rebuilds the favourites list after the
                // removal, because the list held in FavouritesFragment.contacts does not change by
                // itself.
                new FavouritesFragment.FavouritesLoadTask().execute();
                dismiss();

            }
        });

        LinearLayout cancelLayout = new LinearLayout(context);
        mp = new LinearLayout.LayoutParams(
                (dialogw/2)-margin, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Zero margins here keep the total at 363 + 25 + 363 px, inside the 800 px row.
        mp.setMargins(0,0,0,0);
        cancelLayout.setLayoutParams(mp);
        cancelLayout.setOrientation(LinearLayout.HORIZONTAL);
        cancelLayout.setGravity(Gravity.CENTER);
        buttonRow.addView(cancelLayout);


        GradientDrawable d1 = new GradientDrawable();
        d1.setShape(GradientDrawable.RECTANGLE); // set shape to rectangle

        d1.setStroke(2, Color.WHITE); // set border width and color
        cancelLayout.setBackgroundDrawable(d1);


        TextView no = new TextView(context);
        b = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        no.setLayoutParams(b);
        cancelLayout.addView(no);
        no.setTextSize(16);
        no.setPadding(0, elemMargin, 0, elemMargin);
        no.setGravity(Gravity.CENTER);
        no.setText(context.getResources().getString(R.string.cancel));
        no.setTextColor(Color.WHITE);
        // Cancel leaves the favourites untouched and only closes the dialog.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Applied after every view and listener has been attached, so the dialog appears fully
        // built.
        setContentView(linLayout);


    }





}
