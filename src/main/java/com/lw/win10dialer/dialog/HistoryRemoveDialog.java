/*
 * Shows a borderless confirmation dialog for removing one call-log entry, built in code from
 * LinearLayouts and TextViews sized as fractions of the width passed in. The frame and header use
 * the theme color stored in MainActivity.prefs. Confirming sets PrefKeys.historyEntryRemoved,
 * calls DialerUtils.deleteCallLogEntry with the stored call id, raises
 * AppState.recentsReloadNeeded and dismisses. Cancelling only dismisses.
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
import com.lw.win10dialer.util.DialerUtils;
import com.lw.win10dialer.util.PrefKeys;

public class HistoryRemoveDialog extends Dialog {
	public Context context;
	int width;
	/**
	 * Call-log entry identifier, passed unchanged to DialerUtils.deleteCallLogEntry on confirm.
	 */
	String callId;
	
	public HistoryRemoveDialog(Context context, int width, String callId) {
		super(context);
		this.context = context;
		this.width = width;
		this.callId = callId;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the setContentView call at the end of onCreate, because Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// With width 720, cellWidth is 144 and margin is 18, so the dialog is 576 wide and the
		// header is 720/8 = 90 tall.
		int cellWidth = width / 5;
		int margin = width / 40;

		final LinearLayout lay = new LinearLayout(context);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width - cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(ll);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setGravity(Gravity.CENTER);
		// Removes the default window background so that only the dark fill and the colored stroke
		// show.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(0);
		// The stored color must be '#' plus six hex digits. Any stored alpha would make "#FF" +
		// themeColor too long for parseColor, which would then throw.
		final String themeColor = MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor).substring(1);
	    background.setColor(Color.parseColor("#191919"));
	    
	    // The stroke is margin/4 thick, which is 4 pixels for width 720 and 0 for any width below
	    // 160.
	    background.setStroke(margin/4, Color.parseColor("#FF"+themeColor));
	    lay.setBackgroundDrawable(background);
		
		TextView title = new TextView(context);
		// The header height is fixed at width/8 whatever the text size, so the bold 20sp title is
		// centered inside that band.
		title.setLayoutParams(new LinearLayout.LayoutParams(width - cellWidth, width/8));
		title.setText(context.getResources().getString(R.string.removedFromHistory));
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
		deleteTitle.setText(context.getResources().getString(R.string.removedFromHistoryConfirm));
		deleteTitle.setTextSize(16);
		deleteTitle.setTypeface(null, Typeface.BOLD);
		deleteTitle.setTextColor(Color.WHITE);
		deleteTitle.setPadding(margin, 0, margin, margin);
		deleteTitle.setGravity(Gravity.CENTER_VERTICAL);
		layTmp.addView(deleteTitle);
		
		// margin 18 gives 9 + 18 = 27. The value is used as the top gap above the buttons and is
		// subtracted from each button's width.
		int spacing = margin/2 + margin;
		
		final LinearLayout secondLay = new LinearLayout(context);
		LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(width - cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		secondParams.setMargins(0,spacing,0,margin);
	    secondLay.setLayoutParams(secondParams);
	    secondLay.setOrientation(LinearLayout.HORIZONTAL);
	    secondLay.setGravity(Gravity.CENTER);
	    layTmp.addView(secondLay);
		
	    final LinearLayout yesLay = new LinearLayout(context);
		// 576/2 - 27 = 261 per button for width 720. With the yes button's right margin of 18, the
		// two buttons and the gap take 540 of the 576.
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
				// This flag is set before the deletion call, so it is already true when
				// deleteCallLogEntry runs.
				PrefKeys.historyEntryRemoved = true;
				DialerUtils.deleteCallLogEntry(callId, context);
		         // RecentsFragment clears this flag when it reloads.
		         AppState.recentsReloadNeeded = true;
		         // Dismisses only after both flags are set, so the recents list sees them once
		         // this dialog is gone.
		         HistoryRemoveDialog.this.dismiss();
		         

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
				// Cancel changes no flag and deletes nothing.
				HistoryRemoveDialog.this.dismiss();

			}
		});
		
		// The finished layout is attached only here, after all children and listeners are added.
		setContentView(lay);
	}

}
