/*
 * Shows a two-choice settings dialog whose title, row labels and effect depend on option, an int
 * from 0 to 5. onCreate builds a themed header and two clickable rows, each holding a radio image
 * and a label. It then marks the row that matches the value currently stored in
 * MainActivity.prefs. Tapping the first row stores the on or square value and tapping the second
 * row stores the off or circle value. Either tap also shows a toast, rewrites the matching static
 * label in SettingsFragment and dismisses. Option 4 reads and writes no preference, and any option
 * outside 0 to 5 leaves the title and labels blank, both radios off and the rows inert.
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
import com.lw.win10dialer.fragments.SettingsFragment;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.PrefKeys;

public class ThemeOptionDialog extends Dialog {
	public Context context;
	int width;
	/**
	 * Going by the title string each value picks: 0 vibration, 1 sound effect, 2 animation, 3
	 * favIconStyle, 4 callScreen, 5 favAnim.
	 */
	int option;
	
	public ThemeOptionDialog(Context context, int width, int option) {
		super(context);
		this.context = context;
		this.width = width;
		this.option = option;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the setContentView call at the end of onCreate, because Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int cellWidth = width / 5;
		// Rows are cellSize tall and radio images are half that. For width 1080 this gives
		// 154-pixel rows, 77-pixel radios and margin 27.
		int cellSize = width / 7;
		int margin = width / 40;
		
		final LinearLayout lay = new LinearLayout(context);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width - cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(ll);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setGravity(Gravity.CENTER);
		// Clears the default window background so that only the dark fill and the stroke are
		// drawn.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(0);
		// The stored color must be '#' plus six hex digits. Any stored alpha would make "#FF" +
		// themeColor too long for parseColor, which would then throw.
		final String themeColor = MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor).substring(1);
	    background.setColor(Color.parseColor("#191919"));
	    
	    // The stroke is margin/4 thick, which is 6 pixels for width 1080 and 0 below width 160.
	    background.setStroke(margin/4, Color.parseColor("#FF"+themeColor));
	    lay.setBackgroundDrawable(background);
		
		TextView title = new TextView(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(width - cellWidth, width/8));
		// The chain has no else, so any other option value leaves the title text empty.
		if(option == 0)title.setText(context.getResources().getString(R.string.vibration));
		else if(option == 1)title.setText(context.getResources().getString(R.string.soundEffect));
		else if(option == 2)title.setText(context.getResources().getString(R.string.animation));
		else if(option == 3)title.setText(context.getResources().getString(R.string.favIconStyle));
		else if(option == 4)title.setText(context.getResources().getString(R.string.callScreen));
		else if(option == 5) title.setText(context.getResources().getString(R.string.favAnim));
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
		
		final LinearLayout firstRow = new LinearLayout(context);
		// Each row is the dialog width minus a margin on both sides: 864 - 54 = 810 for width
		// 1080.
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(width - cellWidth - 2*margin, cellSize);
		firstRow.setLayoutParams(ll2);
		firstRow.setOrientation(LinearLayout.HORIZONTAL);
		firstRow.setGravity(Gravity.CENTER_VERTICAL);
		layTmp.addView(firstRow);
		
		ImageView firstRadio = new ImageView(context);
		LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(cellSize/2, cellSize/2);
		// A margin on both sides of the radio separates it from the row edge and from the label.
		ll3.setMargins(margin, 0, margin, 0);
		firstRadio.setLayoutParams(ll3);
		firstRow.addView(firstRadio);
		// Starts unselected. The block before setContentView switches one of the two radios on.
		firstRadio.setImageResource(R.drawable.radio_btn_off);
		
		TextView firstText = new TextView(context);
		firstText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		firstText.setTextSize(16);
		firstRow.addView(firstText);
		firstText.setGravity(Gravity.CENTER_VERTICAL);
		// Option 5 reuses the same enable and disable strings as option 2.
		if(option == 0)firstText.setText(context.getResources().getString(R.string.enableVibration));
		else if(option == 1)firstText.setText(context.getResources().getString(R.string.soundOn));
		else if(option == 2)firstText.setText(context.getResources().getString(R.string.enableAnim));
		else if(option == 3)firstText.setText(context.getResources().getString(R.string.squereImage));
		else if(option == 4)firstText.setText(context.getResources().getString(R.string.callScreenEnable));
		else if(option == 5)firstText.setText(context.getResources().getString(R.string.enableAnim));
		firstText.setTextColor(Color.WHITE);
		// The listener is on the whole row, so tapping the label or the empty space selects it
		// too, not only the radio.
		firstRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(option == 0){
					Toast.makeText(getContext(), context.getResources().getString(R.string.vibOn), Toast.LENGTH_SHORT).show();
					// apply() updates the in-memory preferences at once and writes to disk in the
					// background, so the next getBoolean already sees true.
					MainActivity.prefs.edit().putBoolean(PrefKeys.vibrationStatusKey, true).apply();
					// The SettingsFragment labels are static fields and must be non-null when a
					// row is tapped.
					SettingsFragment.vibrationText.setText(context.getResources().getString(R.string.vibOn));
					dismiss();
				}else if(option == 1){
					Toast.makeText(getContext(), context.getResources().getString(R.string.soundEnable), Toast.LENGTH_SHORT).show();
					MainActivity.prefs.edit().putBoolean(PrefKeys.soundStatusKey, true).apply();
					SettingsFragment.soundText.setText(context.getResources().getString(R.string.soundOn));
					dismiss();
				}else if(option == 2){
					Toast.makeText(getContext(), context.getResources().getString(R.string.animationOn), Toast.LENGTH_SHORT).show();
					MainActivity.prefs.edit().putBoolean(PrefKeys.animationStatusKey, true).apply();
					SettingsFragment.animationSettingText.setText(context.getResources().getString(R.string.animationOn));
					dismiss();
				}else if(option == 3){
					Toast.makeText(getContext(), context.getResources().getString(R.string.squereStyleSelected), Toast.LENGTH_SHORT).show();
					// Stores the same constant that the check below compares against, so reopening
					// the dialog marks the first row.
					MainActivity.prefs.edit().putString(PrefKeys.favIconStyleKey, PrefKeys.favIconStyleSquareValue).apply();
					SettingsFragment.favIconText.setText(context.getResources().getString(R.string.squereImage));
					dismiss();
				}else if(option == 4){
					// Option 4 only toasts and dismisses. No preference or label is changed.
					Toast.makeText(getContext(), context.getResources().getString(R.string.callScreenEnabled), Toast.LENGTH_SHORT).show();
					dismiss();
				}else if(option == 5){
					Toast.makeText(getContext(), context.getResources().getString(R.string.animationOn), Toast.LENGTH_SHORT).show();
					MainActivity.prefs.edit().putBoolean(PrefKeys.favAnimationKey, true).apply();
					// Option 5 writes favAnimationKey and updates animationText, while option 2
					// writes animationStatusKey and updates animationSettingText.
					SettingsFragment.animationText.setText(context.getResources().getString(R.string.animationOn));
					dismiss();
				}
			}
		});
		
		
		final LinearLayout secondRow = new LinearLayout(context);
		LinearLayout.LayoutParams ll4 = new LinearLayout.LayoutParams(width - cellWidth - 2*margin, cellSize);
		secondRow.setLayoutParams(ll4);
		secondRow.setOrientation(LinearLayout.HORIZONTAL);
		secondRow.setGravity(Gravity.CENTER_VERTICAL);
		layTmp.addView(secondRow);
		
		ImageView secondRadio = new ImageView(context);
		LinearLayout.LayoutParams ll5 = new LinearLayout.LayoutParams(cellSize/2, cellSize/2);
		ll5.setMargins(margin, 0, margin, 0);
		secondRadio.setLayoutParams(ll5);
		secondRow.addView(secondRadio);
		secondRadio.setImageResource(R.drawable.radio_btn_off);
		
		TextView secondText = new TextView(context);
		secondText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		secondRow.addView(secondText);
		secondText.setTextSize(16);
		secondText.setGravity(Gravity.CENTER_VERTICAL);
		if(option == 0)secondText.setText(context.getResources().getString(R.string.disableVibration));
		else if(option == 1)secondText.setText(context.getResources().getString(R.string.soundOff));
		else if(option == 2)secondText.setText(context.getResources().getString(R.string.disableAnim));
		else if(option == 3)secondText.setText(context.getResources().getString(R.string.roundedImage));
		else if(option == 4)secondText.setText(context.getResources().getString(R.string.callScreenDisable));
		else if(option == 5)secondText.setText(context.getResources().getString(R.string.disableAnim));
		secondText.setTextColor(Color.WHITE);
		// Mirrors the first row's listener, storing false or the circle value and the matching off
		// labels.
		secondRow.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				if(option == 0){
					Toast.makeText(getContext(), context.getResources().getString(R.string.vibOff), Toast.LENGTH_SHORT).show();
					MainActivity.prefs.edit().putBoolean(PrefKeys.vibrationStatusKey, false).apply();
					SettingsFragment.vibrationText.setText(context.getResources().getString(R.string.vibOff));
					dismiss();
				}else if(option == 1){
					Toast.makeText(getContext(), context.getResources().getString(R.string.soundDisable), Toast.LENGTH_SHORT).show();
					MainActivity.prefs.edit().putBoolean(PrefKeys.soundStatusKey, false).apply();
					SettingsFragment.soundText.setText(context.getResources().getString(R.string.soundOff));
					dismiss();
				}else if(option == 2){
					Toast.makeText(getContext(), context.getResources().getString(R.string.animationOff), Toast.LENGTH_SHORT).show();
					MainActivity.prefs.edit().putBoolean(PrefKeys.animationStatusKey, false).apply();
					SettingsFragment.animationSettingText.setText(context.getResources().getString(R.string.animationOff));
					dismiss();
				}else if(option == 3){
					Toast.makeText(getContext(), context.getResources().getString(R.string.roundedStyleSelected), Toast.LENGTH_SHORT).show();
					// Any stored value other than the square constant makes the check below select
					// this second row.
					MainActivity.prefs.edit().putString(PrefKeys.favIconStyleKey, PrefKeys.favIconStyleCircleValue).apply();
					SettingsFragment.favIconText.setText(context.getResources().getString(R.string.roundedImage));
					dismiss();
				}else if(option == 4){
					Toast.makeText(getContext(), context.getResources().getString(R.string.callScreenDisabled), Toast.LENGTH_SHORT).show();
					dismiss();
				}else if(option == 5){
					Toast.makeText(getContext(), context.getResources().getString(R.string.animationOff), Toast.LENGTH_SHORT).show();
					MainActivity.prefs.edit().putBoolean(PrefKeys.favAnimationKey, false).apply();
					SettingsFragment.animationText.setText(context.getResources().getString(R.string.animationOff));
					dismiss();
				}
			}
		});
		
		// Mark the radio button that matches the current setting
		if(option == 0){
			// A missing vibration key counts as enabled, so a fresh install shows the first row
			// selected.
			if(MainActivity.prefs.getBoolean(PrefKeys.vibrationStatusKey, true)){
				firstRadio.setImageResource(R.drawable.radio_button_on);
				secondRadio.setImageResource(R.drawable.radio_btn_off);
			}else{
				firstRadio.setImageResource(R.drawable.radio_btn_off);
				secondRadio.setImageResource(R.drawable.radio_button_on);
			}
		}else if(option == 1){
			// Sound defaults to false, so with no stored value the second row is selected.
			if(MainActivity.prefs.getBoolean(PrefKeys.soundStatusKey, false)){
				firstRadio.setImageResource(R.drawable.radio_button_on);
				secondRadio.setImageResource(R.drawable.radio_btn_off);
			}else{
				firstRadio.setImageResource(R.drawable.radio_btn_off);
				secondRadio.setImageResource(R.drawable.radio_button_on);
			}
		}else if(option == 2){
			// Animation defaults to true, so with no stored value the first row is selected.
			if(MainActivity.prefs.getBoolean(PrefKeys.animationStatusKey, true)){
				firstRadio.setImageResource(R.drawable.radio_button_on);
				secondRadio.setImageResource(R.drawable.radio_btn_off);
			}else{
				firstRadio.setImageResource(R.drawable.radio_btn_off);
				secondRadio.setImageResource(R.drawable.radio_button_on);
			}
		}else if(option == 3){
			// A missing key falls back to the square constant and selects the first row. Any other
			// stored string selects the second.
			if(MainActivity.prefs.getString(PrefKeys.favIconStyleKey, PrefKeys.favIconStyleSquareValue).equals(PrefKeys.favIconStyleSquareValue)){
				firstRadio.setImageResource(R.drawable.radio_button_on);
				secondRadio.setImageResource(R.drawable.radio_btn_off);
			}else{
				firstRadio.setImageResource(R.drawable.radio_btn_off);
				secondRadio.setImageResource(R.drawable.radio_button_on);
			}
		}else if(option == 4){
			// Nothing is read for option 4, so the second row is always shown as selected.
			firstRadio.setImageResource(R.drawable.radio_btn_off);
			secondRadio.setImageResource(R.drawable.radio_button_on);
		}else if(option == 5){
			// The favAnim setting defaults to false, so with no stored value the second row is
			// selected.
			if(MainActivity.prefs.getBoolean(PrefKeys.favAnimationKey, false)){
				firstRadio.setImageResource(R.drawable.radio_button_on);
				secondRadio.setImageResource(R.drawable.radio_btn_off);
			}else{
				firstRadio.setImageResource(R.drawable.radio_btn_off);
				secondRadio.setImageResource(R.drawable.radio_button_on);
			}
		}
		// The layout is attached only after both rows, their listeners and the radio states are
		// set.
		setContentView(lay);
	}

}
