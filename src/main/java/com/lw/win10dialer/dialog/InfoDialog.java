/*
 * Shows a dark message box with a theme-coloured border and header, the message passed to the
 * constructor, and an OK box that dismisses it. Every size derives from the width argument: at
 * width 1000 the box is 800 px wide, the header 125 px tall and the inner margin 25 px. The whole
 * view tree is built in onCreate and applied with setContentView at its end.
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
import com.lw.win10dialer.util.AppState;

public class InfoDialog extends Dialog {
    public Context context;
    /**
     * Pixel width from which the box width, header height and margins below are derived.
     */
    int width;

    /**
     * Text shown as the body. It is set as given, with no length limit, and the box grows to fit
     * it.
     */
    String message;

    public InfoDialog(Context context,int width,String message) {
        super(context);
        this.context=context;

        this.width = width;
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android refuses window features after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final int hfactor=5;
        final int vfactor=8;

        // For width 1000: hmargin 200, elemHeight 125 (the header height), elemMargin 25, and
        // dialogw 800.
        final int hmargin=width/hfactor;
        final int elemHeight = width/vfactor;
        final int elemMargin = width/40;

        final int dialogw=width-hmargin;


        LinearLayout linLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                dialogw, LinearLayout.LayoutParams.WRAP_CONTENT);

        linLayout.setLayoutParams(lp);
        linLayout.setOrientation(LinearLayout.VERTICAL);
        linLayout.setGravity(Gravity.CENTER);

        //set background border
        // create a rectangle
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The frame is drawn by this drawable on the layout, while the window background is made
        // transparent. A square border elemMargin/4 thick (6 px at width 1000) in the fully opaque
        // theme colour surrounds a #191919 fill.
        GradientDrawable d = new GradientDrawable();

        // apply corner radius
        d.setCornerRadius(0);
        // set border width and color
        d.setStroke(elemMargin/4, Color.parseColor("#FF"+ MainActivity.prefs.getString("themeColor",AppState.defaultThemeColor).substring(1)));

        // set background color
        d.setColor(Color.parseColor("#191919")); // dark background


        linLayout.setBackgroundDrawable(d);


        //set header
        TextView head = new TextView(context);
        LinearLayout.LayoutParams headLayout = new LinearLayout.LayoutParams(dialogw,elemHeight);
        head.setLayoutParams(headLayout);
        head.setText(context.getResources().getString(R.string.info));
        head.setTextSize(20);
        head.setTypeface(null, Typeface.BOLD);
        // The header fill uses the same '#FF' plus theme-colour string as the border, so the two
        // always match.
        head.setBackgroundColor(Color.parseColor("#FF"+ MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor).substring(1)));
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
        msg.setText(message);
        msg.setTextSize(16);
        msg.setTypeface(null, Typeface.BOLD);
        msg.setTextColor(Color.WHITE);
        // There is no top padding because the header sits directly above. The sides and bottom get
        // elemMargin (25 px at width 1000).
        msg.setPadding(elemMargin, 0, elemMargin,elemMargin);
        msg.setGravity(Gravity.CENTER_VERTICAL);
        msgLayout.addView(msg);

        //message btn layout
        // margin is 1.5 × elemMargin (37 for width 1000). It is used as the row's top gap and
        // taken off the box's half width, which gives a 363 px OK box.
        int margin=elemMargin/2+elemMargin;
        LinearLayout buttonRow = new LinearLayout(context);
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(
                dialogw, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The button row sits margin (37 px) below the message and elemMargin (25 px) above the
        // frame's bottom edge.
        mp.setMargins(0,margin,0,elemMargin);
        buttonRow.setLayoutParams(mp);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        msgLayout.addView(buttonRow);

        //Button 1
        LinearLayout okLayout = new LinearLayout(context);
        // The OK box is half the dialog width minus margin, 400 − 37 = 363 px at width 1000.
        // Centre gravity on the row keeps it centred.
        mp = new LinearLayout.LayoutParams(
                (dialogw/2)-margin, LinearLayout.LayoutParams.WRAP_CONTENT);
        mp.setMargins(0,0,elemMargin,0);
        okLayout.setLayoutParams(mp);
        okLayout.setOrientation(LinearLayout.HORIZONTAL);
        okLayout.setGravity(Gravity.CENTER);
        buttonRow.addView(okLayout);


        // A 2 px white outline turns the plain layout into a button-like box.
        GradientDrawable dm = new GradientDrawable();
        dm.setShape(GradientDrawable.RECTANGLE); // set shape to rectangle

        dm.setStroke(2, Color.WHITE); // set border width and color
        okLayout.setBackgroundDrawable(dm);


        TextView yesbtn = new TextView(context);
        LinearLayout.LayoutParams b = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        yesbtn.setLayoutParams(b);
        okLayout.addView(yesbtn);
        yesbtn.setTextSize(16);
        // The vertical padding of elemMargin sets the OK box's height, since both the text and the
        // box wrap their content.
        yesbtn.setPadding(0, elemMargin, 0, elemMargin);
        yesbtn.setGravity(Gravity.CENTER);
        yesbtn.setText(context.getResources().getString(R.string.ok));
        yesbtn.setTextColor(Color.WHITE);
        // The listener is on the bordered box, not the label, so a tap anywhere inside the outline
        // closes the dialog.
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();


            }
        });


        // cancel button is built but not added to the button row
         LinearLayout cancelLayout = new LinearLayout(context);
        mp = new LinearLayout.LayoutParams(
                (dialogw/2)-margin, LinearLayout.LayoutParams.WRAP_CONTENT);
        mp.setMargins(0,0,0,0);
        cancelLayout.setLayoutParams(mp);
        cancelLayout.setOrientation(LinearLayout.HORIZONTAL);
        cancelLayout.setGravity(Gravity.CENTER);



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
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        setContentView(linLayout);






    }





}
