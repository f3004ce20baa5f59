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

/**
 * Confirmation dialog for removing a number from the call history. It uses the same width-derived
 * layout as ContactDeleteDialog.
 */
public class HistoryRemoveDialog extends Dialog {
	public Context context;
	int width;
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
		// Must run before setContentView at the end of onCreate, because requesting a window
		// feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int cellWidth = width / 5;
		int cellSize = width / 7;
		// At width 1080, the dialog is 864 wide, margin is 27, the border 6 and the title 135
		// high.
		int margin = width / 40;

		final LinearLayout lay = new LinearLayout(context);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width - cellWidth, -2);
		lay.setLayoutParams(ll);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		GradientDrawable layerDrawable = new GradientDrawable();
		layerDrawable.setCornerRadius(0);
		String _col = MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor);
		// The stored color must be '#' plus six hex digits. Any stored alpha would make "#FF" +
		// paint too long for parseColor, which would then throw.
		final String paint = _col.substring(1);
	    layerDrawable.setColor(Color.parseColor("#191919"));
	    
	    layerDrawable.setStroke(margin/4, Color.parseColor("#FF"+paint));
	    lay.setBackgroundDrawable(layerDrawable);
		
		TextView selectThemeTitle = new TextView(context);
		selectThemeTitle.setLayoutParams(new LinearLayout.LayoutParams(width - cellWidth, width/8));
		selectThemeTitle.setText(context.getResources().getString(R.string.removedFromHistory));
		selectThemeTitle.setTextSize(20);
		selectThemeTitle.setTypeface(null, Typeface.BOLD);
		selectThemeTitle.setBackgroundColor(Color.parseColor("#FF"+paint));
		selectThemeTitle.setTextColor(Color.WHITE);
		selectThemeTitle.setPadding(0, 0, 0, 0);
		selectThemeTitle.setGravity(Gravity.CENTER);
		lay.addView(selectThemeTitle);
		
		
		final LinearLayout layTmp = new LinearLayout(context);
		LinearLayout.LayoutParams llT = new LinearLayout.LayoutParams(width - cellWidth, -2);
		layTmp.setLayoutParams(llT);
		layTmp.setOrientation(LinearLayout.VERTICAL);
		layTmp.setGravity(Gravity.CENTER_VERTICAL);
		lay.addView(layTmp);
		
		TextView deleteTitle = new TextView(context);
		deleteTitle.setLayoutParams(new LinearLayout.LayoutParams(width - cellWidth, -2));
		deleteTitle.setText(context.getResources().getString(R.string.removedFromHistoryConfirm));
		deleteTitle.setTextSize(16);
		deleteTitle.setTypeface(null, Typeface.BOLD);
		deleteTitle.setTextColor(Color.WHITE);
		deleteTitle.setPadding(margin, 0, margin, margin);
		deleteTitle.setGravity(Gravity.CENTER_VERTICAL);
		layTmp.addView(deleteTitle);
		
		// 13 + 27 = 40 at width 1080, since margin/2 rounds down.
		int spacing = margin/2 + margin;
		
		final LinearLayout secondLay = new LinearLayout(context);
		LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(width - cellWidth, -2);
		secondParams.setMargins(0,spacing,0,margin);
	    secondLay.setLayoutParams(secondParams);
	    secondLay.setOrientation(LinearLayout.HORIZONTAL);
	    secondLay.setGravity(Gravity.CENTER);
	    layTmp.addView(secondLay);
		
	    final LinearLayout yesLay = new LinearLayout(context);
		// 432 - 40 = 392 per button at width 1080. Together with the 27 px right margin, both
		// buttons fit centered in the 864 row.
		LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams((width - cellWidth)/2 - spacing, -2);
		yesParams.setMargins(0,0,margin,0);
		yesLay.setLayoutParams(yesParams);
		yesLay.setOrientation(LinearLayout.HORIZONTAL);
		yesLay.setGravity(Gravity.CENTER);
		secondLay.addView(yesLay);
		
		GradientDrawable noRect = new GradientDrawable();
		noRect.setShape(GradientDrawable.RECTANGLE);
		noRect.setStroke(2, Color.WHITE);
		yesLay.setBackgroundDrawable(noRect);
		
		TextView yesText = new TextView(context);
		yesText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		yesText.setTextSize(16);
		yesText.setPadding(0, margin, 0, margin);
		yesLay.addView(yesText);
		yesText.setGravity(Gravity.CENTER);
		yesText.setText(context.getResources().getString(R.string.ok));
		yesText.setTextColor(Color.WHITE);
		yesLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrefKeys.historyEntryRemoved = true;
				DialerUtils.deleteCallLogEntry(callId, context);
		         // RecentsFragment clears this flag when it reloads.
		         AppState.recentsReloadNeeded = true;
		         HistoryRemoveDialog.this.dismiss();
		         

			}
		});
		
		final LinearLayout noLay = new LinearLayout(context);
		LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams((width - cellWidth)/2 - spacing, -2);
		noParams.setMargins(0,0,0,0);
		noLay.setLayoutParams(noParams);
		noLay.setOrientation(LinearLayout.HORIZONTAL);
		noLay.setGravity(Gravity.CENTER);
		secondLay.addView(noLay);
		
		GradientDrawable restoreRect = new GradientDrawable();
		restoreRect.setShape(GradientDrawable.RECTANGLE);
		restoreRect.setStroke(2, Color.WHITE);
		noLay.setBackgroundDrawable(restoreRect);
		
		TextView noText = new TextView(context);
		noText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		noLay.addView(noText);
		noText.setTextSize(16);
		noText.setPadding(0, margin, 0, margin);
		noText.setGravity(Gravity.CENTER);
		noText.setText(context.getResources().getString(R.string.cancel));
		noText.setTextColor(Color.WHITE);
		noLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HistoryRemoveDialog.this.dismiss();

			}
		});
		
		setContentView(lay);
	}

}
