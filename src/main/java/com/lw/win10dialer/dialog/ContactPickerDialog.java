/*
 * Lets the user choose which contacts list the app uses: an all-contacts row followed by one row
 * per account from SettingsFragment.accountList, each a radio icon plus a label. Each row carries
 * two tags: TAG_ITEM_SELECT holds -1 for all contacts or the account's index, and TAG_ITEM_NAME
 * holds the account type, or "" for all contacts. onCreate marks the row whose type equals the
 * stored selectedListTypeKey. onClick, shared by all rows, writes the choice to preferences,
 * updates SettingsFragment.contactsStatusText and dismisses. The static account list and type map
 * in SettingsFragment are read directly, so they must be filled before this dialog is created.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.fragments.SettingsFragment;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.PrefKeys;

import java.util.ArrayList;

public class ContactPickerDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Context context;
    int width;
    int selectedIndex;
    /**
     * Rows in display order: index 0 is all contacts and index i+1 is account i. It is used to
     * find the row to mark as selected.
     */
    ArrayList<LinearLayout> rows;

    public ContactPickerDialog(Context c, int width,int selectedIndex) {
        super(c);
        this.context = c;
        this.width = width;
        this.selectedIndex=selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final int hfactor=5;
        final int vfactor=7;

        // For width 1000: hmargin 200, vmargin (header height) 125, elemHeight 142, elemMargin 25,
        // and dialogw 800.
        final int hmargin=width/hfactor;
        final int vmargin = width/8;
        final int elemHeight = width/vfactor;
        final int elemMargin = width/40;

        rows=new ArrayList<>();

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
        // The border is elemMargin/4 thick (6 px at width 1000). '#FF' plus the theme colour
        // without its '#' makes it fully opaque.
        GradientDrawable d = new GradientDrawable();

        // set border width and color
        d.setStroke(elemMargin/4, Color.parseColor("#FF"+ MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor).substring(1)));

        // set background color
        d.setColor(Color.parseColor("#191919")); // dark background


        linLayout.setBackgroundDrawable(d);

        //set header
        TextView head = new TextView(context);
        LinearLayout.LayoutParams headLayout = new LinearLayout.LayoutParams(dialogw,vmargin);
        head.setLayoutParams(headLayout);
        head.setText(context.getResources().getString(R.string.displayCont));
        head.setTextSize(20);
        head.setTypeface(null, Typeface.BOLD);
        // The header uses the same opaque theme colour as the border, so it reads as part of the
        // frame.
        head.setBackgroundColor(Color.parseColor("#FF"+ MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor).substring(1)));
        head.setTextColor(Color.WHITE);
        head.setGravity(Gravity.CENTER);
        linLayout.addView(head);

        //message layout
        ScrollView wrapperLayout=new ScrollView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                dialogw, LinearLayout.LayoutParams.WRAP_CONTENT);
        wrapperLayout.setLayoutParams(p);
        linLayout.addView(wrapperLayout);


        // A ScrollView takes a single child, so all rows go into this vertical layout, which lets
        // a long account list scroll inside the dialog.
        LinearLayout recyclerLayout = new LinearLayout(context);
        recyclerLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogw, LinearLayout.LayoutParams.WRAP_CONTENT));

        recyclerLayout.setOrientation(LinearLayout.VERTICAL);
        recyclerLayout.setGravity(Gravity.CENTER_VERTICAL);
        wrapperLayout.addView(recyclerLayout);


        //add all contacts row
        LinearLayout row=createRow(context.getResources().getString(R.string.allContact),elemMargin,hmargin,elemHeight);
        // -1 marks the all-contacts row for onClick. Its "" type matches the default returned when
        // no list type is stored, so that row is marked on first use.
        row.setTag(R.string.TAG_ITEM_SELECT,-1);
        row.setTag(R.string.TAG_ITEM_NAME,"");
        rows.add(row);
        recyclerLayout.addView(row);
        row.setOnClickListener(this);
        //add accounts


        for (int i=0;i<SettingsFragment.accountTypeMap.size();i++){
            // The loop bound comes from accountTypeMap's size while names come from accountList,
            // so accountList needs at least that many entries. Each name is mapped to the type
            // stored in the row tag.
            final String accountType=SettingsFragment.accountTypeMap.get(SettingsFragment.accountList.get(i));
            row=createRow(SettingsFragment.accountList.get(i),elemMargin,hmargin,elemHeight);
            row.setTag(R.string.TAG_ITEM_SELECT,i);
            row.setTag(R.string.TAG_ITEM_NAME,accountType);
            row.setOnClickListener(this);
            rows.add(row);
            recyclerLayout.addView(row);
        }

        // mark the row of the stored account type as selected
        for (int i=0;i<rows.size();i++){
            row=rows.get(i);
            // The icon is reached as child 0 of child 0, which matches the order in createRow: the
            // inner strip first, then the image first inside it. The break marks only the first
            // row whose type matches.
            if(((String)row.getTag(R.string.TAG_ITEM_NAME)).equals(MainActivity.prefs.getString(PrefKeys.selectedListTypeKey, ""))){
                ((ImageView)((LinearLayout) row.getChildAt(0)).getChildAt(0)).setImageResource(R.drawable.radio_button_on);
                break;
            }
        }


        setContentView(linLayout);


    }



    /**
     * Builds one row: an outer vertical layout dialogw wide wrapping a horizontal strip elemHeight
     * tall and 2×elemMargin narrower. The strip holds a radio icon, half elemHeight square and off
     * at first, then the label. At width 1000 the strip is 750 by 142 and the icon 71 px. Tags and
     * the click listener are added by the caller.
     */
    private LinearLayout createRow(String name,int elemMargin,int hmargin,int elemHeight){
        LinearLayout row=new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(width-hmargin, LinearLayout.LayoutParams.WRAP_CONTENT));
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);


        LinearLayout row1=new LinearLayout(context);
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                width-hmargin-elemMargin*2, elemHeight);
        row1.setLayoutParams(rp);
        row1.setOrientation(LinearLayout.HORIZONTAL);
        row1.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(row1);


        ImageView imageView=new ImageView(context);
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
                elemHeight/2, elemHeight/2);
        ip.setMargins(elemMargin, 0, elemMargin, 0);
        imageView.setLayoutParams(ip);

        row1.addView(imageView);
        imageView.setImageResource(R.drawable.radio_btn_off);


        TextView cName = new TextView(context);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        cName.setLayoutParams(cp);
        cName.setTextSize(16);
        cName.setGravity(Gravity.CENTER_VERTICAL);
        cName.setText(name);
        cName.setTextColor(Color.WHITE);




        row1.addView(cName);
        return  row;
    }

    /**
     * Every row shares this handler and tells rows apart only by the TAG_ITEM_SELECT index. The
     * radio icons are not redrawn here, because the dialog closes on every branch.
     */
    @Override
    public void onClick(View view) {
        String accountType=null;
        // The tag holds a boxed Integer set in onCreate, so the cast unboxes it. A row without the
        // tag would fail here.
        int i=(int)view.getTag(R.string.TAG_ITEM_SELECT);
        if(i==-1){
            // Storing "" is what makes the all-contacts row come up selected next time.
            // selectedAccountNameKey is left as it was.
            MainActivity.prefs.edit().putString(PrefKeys.selectedListTypeKey, "").apply();
            SettingsFragment.contactsStatusText.setText(MainActivity.context.getResources().getString(R.string.allContSelected));

            dismiss();
        }else {
            // The index points back into accountList, and the type is looked up again from
            // accountTypeMap rather than read from the row's name tag.
            String accountName=SettingsFragment.accountList.get(i);
            accountType=SettingsFragment.accountTypeMap.get(accountName);
            // The account type is stored for the list choice, and the account name is stored
            // separately under selectedAccountNameKey.
            MainActivity.prefs.edit().putString(PrefKeys.selectedListTypeKey, accountType).apply();
            // The status line shows the chosen account name followed by the localized suffix text.
            SettingsFragment.contactsStatusText.setText(accountName + " " + MainActivity.context.getResources().getString(R.string.whatsAppContSelected));

            MainActivity.prefs.edit().putString(PrefKeys.selectedAccountNameKey, accountName).apply();

            dismiss();
        }



    }





}
