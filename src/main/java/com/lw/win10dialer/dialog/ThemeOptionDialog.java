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

/**
 * Two-row chooser for one setting selected by option: 0 vibration, 1 sound effect, 2 animation, 3
 * favorite icon style, 4 call screen, 5 favorite animation. The first row is the on or square
 * choice and the second the off or rounded one. Any other option leaves the title and both rows
 * blank, and clicks do nothing.
 */
public class ThemeOptionDialog extends Dialog {
	public Context context;
	int width;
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
		// Must run before setContentView at the end of onCreate, because requesting a window
		// feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int cellWidth = width / 5;
		int cellSize = width / 7;
		// At width 1080, cellWidth is 216, cellSize 154 and margin 27.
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
		if(option == 0)selectThemeTitle.setText(context.getResources().getString(R.string.vibration));
		else if(option == 1)selectThemeTitle.setText(context.getResources().getString(R.string.soundEffect));
		else if(option == 2)selectThemeTitle.setText(context.getResources().getString(R.string.animation));
		else if(option == 3)selectThemeTitle.setText(context.getResources().getString(R.string.favIconStyle));
		else if(option == 4)selectThemeTitle.setText(context.getResources().getString(R.string.callScreen));
		else if(option == 5) selectThemeTitle.setText(context.getResources().getString(R.string.favAnim));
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
		
		final LinearLayout favLay = new LinearLayout(context);
		// Each row is the dialog width less two margins, 864 - 54 = 810, and cellSize 154 high at
		// width 1080.
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(width - cellWidth - 2*margin, cellSize);
		favLay.setLayoutParams(ll2);
		favLay.setOrientation(LinearLayout.HORIZONTAL);
		favLay.setGravity(Gravity.CENTER_VERTICAL);
		layTmp.addView(favLay);
		
		ImageView favImg = new ImageView(context);
		// The radio icon is half a cell, 77 px at width 1080, with a margin on each side.
		LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(cellSize/2, cellSize/2);
		ll3.setMargins(margin, 0, margin, 0);
		favImg.setLayoutParams(ll3);
		favLay.addView(favImg);
		// This is only the starting image; the block at the end of onCreate sets the real state of
		// both icons.
		favImg.setImageResource(R.drawable.radio_btn_off);
		
		TextView favText = new TextView(context);
		favText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		favText.setTextSize(16);
		favLay.addView(favText);
		favText.setGravity(Gravity.CENTER_VERTICAL);
		// Option 5 reuses option 2's row labels, so only the title tells the two dialogs apart.
		if(option == 0)favText.setText(context.getResources().getString(R.string.enableVibration));
		else if(option == 1)favText.setText(context.getResources().getString(R.string.soundOn));
		else if(option == 2)favText.setText(context.getResources().getString(R.string.enableAnim));
		else if(option == 3)favText.setText(context.getResources().getString(R.string.squereImage));
		else if(option == 4)favText.setText(context.getResources().getString(R.string.callScreenEnable));
		else if(option == 5)favText.setText(context.getResources().getString(R.string.enableAnim));
		favText.setTextColor(Color.WHITE);
		// Each handled branch shows a toast, stores the choice, updates the matching label in
		// SettingsFragment and then dismisses. Those labels are static fields and must already
		// hold views, or the update throws NullPointerException.
		favLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(option == 0){
					Toast.makeText(getContext(), context.getResources().getString(R.string.vibOn), Toast.LENGTH_SHORT).show();
					// apply() changes the in-memory preferences at once and writes to disk in the
					// background, so later reads already see true.
					MainActivity.prefs.edit().putBoolean(PrefKeys.vibrationStatusKey, true).apply();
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
					MainActivity.prefs.edit().putString(PrefKeys.favIconStyleKey, PrefKeys.favIconStyleSquareValue).apply();
					SettingsFragment.favIconText.setText(context.getResources().getString(R.string.squereImage));
					dismiss();
				}else if(option == 4){
					Toast.makeText(getContext(), context.getResources().getString(R.string.callScreenEnabled), Toast.LENGTH_SHORT).show();
					dismiss();
				}else if(option == 5){
					Toast.makeText(getContext(), context.getResources().getString(R.string.animationOn), Toast.LENGTH_SHORT).show();
					MainActivity.prefs.edit().putBoolean(PrefKeys.favAnimationKey, true).apply();
					SettingsFragment.animationText.setText(context.getResources().getString(R.string.animationOn));
					dismiss();
				}
			}
		});
		
		
		final LinearLayout notfavLay = new LinearLayout(context);
		LinearLayout.LayoutParams ll4 = new LinearLayout.LayoutParams(width - cellWidth - 2*margin, cellSize);
		notfavLay.setLayoutParams(ll4);
		notfavLay.setOrientation(LinearLayout.HORIZONTAL);
		notfavLay.setGravity(Gravity.CENTER_VERTICAL);
		layTmp.addView(notfavLay);
		
		ImageView notfavImg = new ImageView(context);
		LinearLayout.LayoutParams ll5 = new LinearLayout.LayoutParams(cellSize/2, cellSize/2);
		ll5.setMargins(margin, 0, margin, 0);
		notfavImg.setLayoutParams(ll5);
		notfavLay.addView(notfavImg);
		notfavImg.setImageResource(R.drawable.radio_btn_off);
		
		TextView notFavText = new TextView(context);
		notFavText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		notfavLay.addView(notFavText);
		notFavText.setTextSize(16);
		notFavText.setGravity(Gravity.CENTER_VERTICAL);
		if(option == 0)notFavText.setText(context.getResources().getString(R.string.disableVibration));
		else if(option == 1)notFavText.setText(context.getResources().getString(R.string.soundOff));
		else if(option == 2)notFavText.setText(context.getResources().getString(R.string.disableAnim));
		else if(option == 3)notFavText.setText(context.getResources().getString(R.string.roundedImage));
		else if(option == 4)notFavText.setText(context.getResources().getString(R.string.callScreenDisable));
		else if(option == 5)notFavText.setText(context.getResources().getString(R.string.disableAnim));
		notFavText.setTextColor(Color.WHITE);
		// Mirrors the first row, storing false, or the circle value for option 3.
		notfavLay.setOnClickListener(new View.OnClickListener() {
						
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
			// These defaults decide which row is marked when a key was never written. Vibration
			// and animation default to on, sound and favorite animation to off, and the icon style
			// to square.
			if(MainActivity.prefs.getBoolean(PrefKeys.vibrationStatusKey, true)){
				favImg.setImageResource(R.drawable.radio_button_on);
				notfavImg.setImageResource(R.drawable.radio_btn_off);
			}else{
				favImg.setImageResource(R.drawable.radio_btn_off);
				notfavImg.setImageResource(R.drawable.radio_button_on);
			}
		}else if(option == 1){
			if(MainActivity.prefs.getBoolean(PrefKeys.soundStatusKey, false)){
				favImg.setImageResource(R.drawable.radio_button_on);
				notfavImg.setImageResource(R.drawable.radio_btn_off);
			}else{
				favImg.setImageResource(R.drawable.radio_btn_off);
				notfavImg.setImageResource(R.drawable.radio_button_on);
			}
		}else if(option == 2){
			if(MainActivity.prefs.getBoolean(PrefKeys.animationStatusKey, true)){
				favImg.setImageResource(R.drawable.radio_button_on);
				notfavImg.setImageResource(R.drawable.radio_btn_off);
			}else{
				favImg.setImageResource(R.drawable.radio_btn_off);
				notfavImg.setImageResource(R.drawable.radio_button_on);
			}
		}else if(option == 3){
			// Any stored value other than the square value, including an unknown string, marks the
			// rounded row.
			if(MainActivity.prefs.getString(PrefKeys.favIconStyleKey, PrefKeys.favIconStyleSquareValue).equals(PrefKeys.favIconStyleSquareValue)){
				favImg.setImageResource(R.drawable.radio_button_on);
				notfavImg.setImageResource(R.drawable.radio_btn_off);
			}else{
				favImg.setImageResource(R.drawable.radio_btn_off);
				notfavImg.setImageResource(R.drawable.radio_button_on);
			}
		}else if(option == 4){
			favImg.setImageResource(R.drawable.radio_btn_off);
			notfavImg.setImageResource(R.drawable.radio_button_on);
		}else if(option == 5){
			if(MainActivity.prefs.getBoolean(PrefKeys.favAnimationKey, false)){
				favImg.setImageResource(R.drawable.radio_button_on);
				notfavImg.setImageResource(R.drawable.radio_btn_off);
			}else{
				favImg.setImageResource(R.drawable.radio_btn_off);
				notfavImg.setImageResource(R.drawable.radio_button_on);
			}
		}
		setContentView(lay);
	}

}
