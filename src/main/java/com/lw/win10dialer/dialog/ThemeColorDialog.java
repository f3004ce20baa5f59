/*
 * Shows a pop-up of twelve round colour swatches, four to a row in three rows, under a title bar
 * drawn in the current theme colour. onCreate reads the stored "themeColor" from
 * MainActivity.prefs, sizes the swatches from the size passed in and the border and title from the
 * screen width, and registers the dialog itself as every swatch's click listener. onClick finds
 * which swatch was tapped by comparing view references, writes that swatch's colour as '#' plus
 * six hex digits back to "themeColor" and closes the dialog. Nothing on screen is repainted here;
 * other code has to read the preference again to show the new colour.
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

/**
 * @Description 主题颜色选择dialog
 */

public class ThemeColorDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept as fields, not locals, because onClick tells the swatches apart by comparing the tapped
     * view against each of these references.
     */
    TextView orangeSwatch;
    TextView yellowSwatch;
    TextView greenSwatch;
    TextView blueSwatch;
    TextView purpleSwatch;
    TextView pinkSwatch;
    TextView violetSwatch;
    TextView redSwatch;
    TextView lightGreenSwatch;
    TextView lightBlueSwatch;
    TextView beigeSwatch;
    TextView magentaSwatch;

    public Context context;
    /**
     * Width in pixels of the dialog's content and the basis of the swatch size and the bottom
     * spacer.
     */
    int size;

    /**
     * Only stores the arguments; the views are built in onCreate.
     */
    public ThemeColorDialog(Context context, int size) {
        super(context);
        this.context = context;
        this.size = size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The stored colour must be '#' followed by six hex digits. The '#' is cut off here and
        // "#FF" is put back in front, which gives Color.parseColor an opaque ARGB string. A stored
        // value that already carries alpha would end up with ten hex digits and make parseColor
        // throw. MainActivity.prefs must be set before this dialog is shown.
        String themeColor = MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor).substring(1);

        // The border width and title height follow the screen width, not size, so they keep the
        // same proportion to the screen whatever size is passed.
        int displaywidth = context.getResources().getDisplayMetrics().widthPixels;

        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(lpMain);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        GradientDrawable backColor = new GradientDrawable();
        backColor.setCornerRadius(0);
        backColor.setColor(Color.parseColor("#191919"));
        // For a 1080 px wide screen the border is 1080 / 160 = 6 px.
        backColor.setStroke(displaywidth / 160, Color.parseColor("#FF" + themeColor));
        mainLayout.setBackgroundDrawable(backColor);

        // Five swatch widths fit in the size less a sixteenth, though only four go in a row. For
        // size 800: (800 - 50) / 5 = 150 px, and with 18 px margins on each side four swatches
        // take 4 × 186 = 744 px.
        int swatchSize = (size - size / 16) / 5;

        TextView title = new TextView(context);
        // Title height is one eighth of the screen width, 135 px on a 1080 px screen, with a
        // bottom margin equal to the swatch margin.
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(size, displaywidth / 8);
        lpTitle.setMargins(0, 0, 0, swatchSize / 8);
        title.setLayoutParams(lpTitle);
        title.setText(context.getResources().getString(R.string.themeColors));
        title.setTextSize(20);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.parseColor("#FF" + themeColor));
        title.setGravity(Gravity.CENTER);
        mainLayout.addView(title);

        // Each swatch row is added without its own LayoutParams, so it takes the parent's
        // defaults; its centre gravity keeps the four swatches centred.
        LinearLayout mainLayout1 = new LinearLayout(context);
        mainLayout1.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(mainLayout1);
        mainLayout1.setGravity(Gravity.CENTER);

        orangeSwatch = new TextView(context);
        // This one LayoutParams object is handed to all twelve swatches, so any change to it
        // resizes every swatch.
        LinearLayout.LayoutParams lpSwatch = new LinearLayout.LayoutParams(swatchSize, swatchSize);
        lpSwatch.setMargins(swatchSize / 8, swatchSize / 8, swatchSize / 8, swatchSize / 8);
        orangeSwatch.setLayoutParams(lpSwatch);

        // Each swatch gets a new GradientDrawable; the hex here must equal the string onClick
        // stores for the same swatch, or the saved theme would differ from the circle shown.
        GradientDrawable swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#FF5E3A"));
        // A 1 px white ring outlines each circle against the dialog's #191919 fill.
        swatchDraw.setStroke(1, Color.WHITE);

        orangeSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout1.addView(orangeSwatch);

        yellowSwatch = new TextView(context);
        yellowSwatch.setLayoutParams(lpSwatch);
        yellowSwatch.setTextColor(Color.WHITE);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#FFCD02"));
        swatchDraw.setStroke(1, Color.WHITE);

        yellowSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout1.addView(yellowSwatch);

        greenSwatch = new TextView(context);
        greenSwatch.setLayoutParams(lpSwatch);
        greenSwatch.setTextColor(Color.WHITE);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#0BD318"));
        swatchDraw.setStroke(1, Color.WHITE);

        greenSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout1.addView(greenSwatch);

        blueSwatch = new TextView(context);
        blueSwatch.setLayoutParams(lpSwatch);
        blueSwatch.setTextColor(Color.WHITE);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#1D62F0"));
        swatchDraw.setStroke(1, Color.WHITE);

        blueSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout1.addView(blueSwatch);

        LinearLayout mainLayout2 = new LinearLayout(context);
        mainLayout2.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(mainLayout2);
        mainLayout2.setGravity(Gravity.CENTER);

        purpleSwatch = new TextView(context);
        purpleSwatch.setLayoutParams(lpSwatch);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#5856D6"));
        swatchDraw.setStroke(1, Color.WHITE);

        purpleSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout2.addView(purpleSwatch);

        pinkSwatch = new TextView(context);
        pinkSwatch.setLayoutParams(lpSwatch);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#FF2D55"));
        swatchDraw.setStroke(1, Color.WHITE);

        pinkSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout2.addView(pinkSwatch);

        violetSwatch = new TextView(context);
        violetSwatch.setLayoutParams(lpSwatch);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#C86EDF"));
        swatchDraw.setStroke(1, Color.WHITE);

        violetSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout2.addView(violetSwatch);

        redSwatch = new TextView(context);
        redSwatch.setLayoutParams(lpSwatch);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#FF3B30"));
        swatchDraw.setStroke(1, Color.WHITE);

        redSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout2.addView(redSwatch);

        LinearLayout mainLayout3 = new LinearLayout(context);
        mainLayout3.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(mainLayout3);
        mainLayout3.setGravity(Gravity.CENTER);

        lightGreenSwatch = new TextView(context);
        lightGreenSwatch.setLayoutParams(lpSwatch);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#A4E786"));
        swatchDraw.setStroke(1, Color.WHITE);

        lightGreenSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout3.addView(lightGreenSwatch);

        lightBlueSwatch = new TextView(context);
        lightBlueSwatch.setLayoutParams(lpSwatch);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#D1EEFC"));
        swatchDraw.setStroke(1, Color.WHITE);

        lightBlueSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout3.addView(lightBlueSwatch);

        beigeSwatch = new TextView(context);
        beigeSwatch.setLayoutParams(lpSwatch);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#E4DDCA"));
        swatchDraw.setStroke(1, Color.WHITE);

        beigeSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout3.addView(beigeSwatch);

        magentaSwatch = new TextView(context);
        magentaSwatch.setLayoutParams(lpSwatch);

        swatchDraw = new GradientDrawable();
        swatchDraw.setShape(GradientDrawable.OVAL);
        swatchDraw.setColor(Color.parseColor("#EF4DB6"));
        swatchDraw.setStroke(1, Color.WHITE);

        magentaSwatch.setBackgroundDrawable(swatchDraw);
        mainLayout3.addView(magentaSwatch);

        LinearLayout mainLayout10 = new LinearLayout(context);
        // An empty strip size / 32 tall, 25 px for size 800, adds space below the last row.
        LinearLayout.LayoutParams lpBottomRow10 = new LinearLayout.LayoutParams(size, size / 32);
        mainLayout10.setLayoutParams(lpBottomRow10);
        mainLayout.addView(mainLayout10);

        // The dialog is the single listener for all twelve swatches, so onClick must work out
        // which one sent the tap.
        orangeSwatch.setOnClickListener(this);
        yellowSwatch.setOnClickListener(this);
        greenSwatch.setOnClickListener(this);
        blueSwatch.setOnClickListener(this);
        purpleSwatch.setOnClickListener(this);
        pinkSwatch.setOnClickListener(this);
        violetSwatch.setOnClickListener(this);
        redSwatch.setOnClickListener(this);
        lightGreenSwatch.setOnClickListener(this);
        lightBlueSwatch.setOnClickListener(this);
        beigeSwatch.setOnClickListener(this);
        magentaSwatch.setOnClickListener(this);

        setContentView(mainLayout);
    }

    /**
     * Compares by reference against the swatch fields; a view that matches none does nothing and
     * the dialog stays open. Each stored value keeps the leading '#', which the read in onCreate
     * strips before adding the alpha prefix, and apply saves it in the background before dismiss
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if (orangeSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#FF5E3A").apply();
            dismiss();
        } else if (yellowSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#FFCD02").apply();
            dismiss();
        } else if (greenSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#0BD318").apply();
            dismiss();
        } else if (blueSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#1D62F0").apply();
            dismiss();
        } else if (purpleSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#5856D6").apply();
            dismiss();
        } else if (pinkSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#FF2D55").apply();
            dismiss();
        } else if (violetSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#C86EDF").apply();
            dismiss();
        } else if (redSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#FF3B30").apply();
            dismiss();
        } else if (lightGreenSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#A4E786").apply();
            dismiss();
        } else if (lightBlueSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#D1EEFC").apply();
            dismiss();
        } else if (beigeSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#E4DDCA").apply();
            dismiss();
        } else if (magentaSwatch == v) {
            MainActivity.prefs.edit().putString("themeColor", "#EF4DB6").apply();
            dismiss();
        }
    }
}
