/*
 * Shows a borderless confirmation dialog for deleting one contact, built in code from
 * LinearLayouts and TextViews whose sizes are all fractions of the width passed in. The header and
 * frame use the theme color stored in MainActivity.prefs, so those preferences must be loaded
 * before the dialog is shown. Confirming calls DialerUtils.deleteContact with the stored number
 * and name, raises AppState.contactsDirty, dismisses the dialog and finishes any open
 * ContactProfileActivity. Cancelling only dismisses.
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

import com.lw.win10dialer.ContactProfileActivity;
import com.lw.win10dialer.MainActivity;
import com.lw.win10dialer.R;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;

public class ContactDeleteDialog extends Dialog {
	public Context context;
	/**
	 * Base width in pixels. Every size in onCreate is a fraction of it, so a width of zero makes
	 * every view zero-sized.
	 */
	int width;
	/**
	 * Number and name are passed unchanged to DialerUtils.deleteContact when the user confirms.
	 */
	String number;
	String contactName;
	
	public ContactDeleteDialog(Context context, int width, String number, String contactName) {
		super(context);
		this.context = context;
		this.width = width;
		this.number = number;
		this.contactName = contactName;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the setContentView call at the end of onCreate, because Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// With width 1080, cellWidth is 216 and margin is 27, so the dialog is 864 wide and the
		// header is 1080/8 = 135 tall.
		int cellWidth = width / 5;
		int margin = width / 40;

		final LinearLayout lay = new LinearLayout(context);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width - cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(ll);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setGravity(Gravity.CENTER);
		// Clears the default window background so that only the dark fill and theme-colored stroke
		// drawn below are visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(0);
		// Strips the leading '#' so the remaining hex digits can be prefixed with "#FF" to give a
		// fully opaque stroke and header.
		final String themeColor = MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor).substring(1);
	    background.setColor(Color.parseColor("#191919"));
	    
	    // The stroke is margin/4 thick, which is 6 pixels for width 1080. Integer division makes
	    // it 0 for any width below 160.
	    background.setStroke(margin/4, Color.parseColor("#FF"+themeColor));
	    lay.setBackgroundDrawable(background);
		
		TextView title = new TextView(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(width - cellWidth, width/8));
		title.setText(context.getResources().getString(R.string.deleteContact));
		title.setTextSize(20);
		title.setTypeface(null, Typeface.BOLD);
		title.setBackgroundColor(Color.parseColor("#FF"+themeColor));
		title.setTextColor(Color.WHITE);
		title.setPadding(0, 0, 0, 0);
		title.setGravity(Gravity.CENTER);
		lay.addView(title);
		
		
		final LinearLayout layTmp = new LinearLayout(context);
		LinearLayout.LayoutParams llT = new LinearLayout.LayoutParams(width - cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		layTmp.setLayoutParams(llT);
		layTmp.setOrientation(LinearLayout.VERTICAL);
		layTmp.setGravity(Gravity.CENTER_VERTICAL);
		lay.addView(layTmp);
		
		TextView deleteTitle = new TextView(context);
		deleteTitle.setLayoutParams(new LinearLayout.LayoutParams(width - cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		deleteTitle.setText(context.getResources().getString(R.string.deleteContactConf));
		deleteTitle.setTextSize(16);
		deleteTitle.setTypeface(null, Typeface.BOLD);
		deleteTitle.setTextColor(Color.WHITE);
		deleteTitle.setPadding(margin, 0, margin, margin);
		deleteTitle.setGravity(Gravity.CENTER_VERTICAL);
		layTmp.addView(deleteTitle);
		
		// One and a half margins by integer division: margin 27 gives 13 + 27 = 40. The value is
		// used as the gap above the buttons and is subtracted from each button's width.
		int spacing = margin/2 + margin;
		
		final LinearLayout secondLay = new LinearLayout(context);
		LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(width - cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		secondParams.setMargins(0,spacing,0,margin);
	    secondLay.setLayoutParams(secondParams);
	    secondLay.setOrientation(LinearLayout.HORIZONTAL);
	    secondLay.setGravity(Gravity.CENTER);
	    layTmp.addView(secondLay);
		
	    final LinearLayout yesLay = new LinearLayout(context);
		// Each button is half the dialog width minus spacing: 864/2 - 40 = 392 for width 1080. The
		// yes button also gets a right margin of 27 to separate it from cancel.
		LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams((width - cellWidth)/2 - spacing, LinearLayout.LayoutParams.WRAP_CONTENT);
		yesParams.setMargins(0,0,margin,0);
		yesLay.setLayoutParams(yesParams);
		yesLay.setOrientation(LinearLayout.HORIZONTAL);
		yesLay.setGravity(Gravity.CENTER);
		secondLay.addView(yesLay);
		
		GradientDrawable yesRect = new GradientDrawable();
		yesRect.setShape(GradientDrawable.RECTANGLE);
		yesRect.setStroke(2, Color.WHITE);
		yesLay.setBackgroundDrawable(yesRect);
		
		TextView yesText = new TextView(context);
		yesText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		yesText.setTextSize(16);
		yesText.setPadding(0, margin, 0, margin);
		yesLay.addView(yesText);
		yesText.setGravity(Gravity.CENTER);
		yesText.setText(context.getResources().getString(R.string.ok));
		yesText.setTextColor(Color.WHITE);
		yesLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The calls run in this order: delete the contact, flag the contact list for
				// reload, dismiss this dialog, then close the profile screen.
				DialerUtils.deleteContact(context, number, contactName);
				// ContactsFragment clears this flag when it reloads on resume.
				AppState.contactsDirty = true;
				ContactDeleteDialog.this.dismiss();
				// Close the open contact profile, since its contact no longer exists
				if(ContactProfileActivity.activeInstance != null)ContactProfileActivity.activeInstance.finish();

			}
		});
		
		final LinearLayout noLay = new LinearLayout(context);
		LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams((width - cellWidth)/2 - spacing, LinearLayout.LayoutParams.WRAP_CONTENT);
		noParams.setMargins(0,0,0,0);
		noLay.setLayoutParams(noParams);
		noLay.setOrientation(LinearLayout.HORIZONTAL);
		noLay.setGravity(Gravity.CENTER);
		secondLay.addView(noLay);
		
		GradientDrawable noRect = new GradientDrawable();
		noRect.setShape(GradientDrawable.RECTANGLE);
		noRect.setStroke(2, Color.WHITE);
		noLay.setBackgroundDrawable(noRect);
		
		TextView noText = new TextView(context);
		noText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		noLay.addView(noText);
		noText.setTextSize(16);
		noText.setPadding(0, margin, 0, margin);
		noText.setGravity(Gravity.CENTER);
		noText.setText(context.getResources().getString(R.string.cancel));
		noText.setTextColor(Color.WHITE);
		noLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel leaves the contact and AppState untouched.
				ContactDeleteDialog.this.dismiss();

			}
		});
		
		// The finished tree is attached only here, after every child and listener is in place.
		setContentView(lay);
	}

}
