/*
 * Builds the five-tab pager, applies the stored language and theme colour, and asks for the
 * contacts, call-log and phone permissions when any is missing. Static fields publish this
 * instance, its preferences and the pager to other classes, so those classes depend on onCreate
 * having run. The granted state is kept in preferences under permissionGivenKey. When a permission
 * result arrives with all of them granted, the AppState reload flags are raised so each tab
 * fetches its data again.
 */
package com.lw.win10dialer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.lw.win10dialer.fragments.ContactsFragment;
import com.lw.win10dialer.fragments.DialerFragment;
import com.lw.win10dialer.fragments.FavouritesFragment;
import com.lw.win10dialer.fragments.RecentsFragment;
import com.lw.win10dialer.fragments.SettingsFragment;
import com.lw.win10dialer.model.CallRecord;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.PrefKeys;

import java.util.Locale;

/**
 * The dialer's main screen: five tabs (favourites, history, contacts, dialer, settings) in a
 * pager. The static fields hold the running instance and its preferences for the fragments,
 * dialogs and helpers.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Both refer to the most recently created MainActivity.
     */
    public static Context context;
    public static Activity activity;
    public static SharedPreferences prefs;
    public static CallRecord selectedRecord;
    public static InterstitialAd interstitialAd;
    public static ViewPager viewPager;
    public static TabLayout tabLayout;

    /**
     * Checked one by one in allGranted and requested together in one call.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE};
    /**
     * The order fixes each tab's position: TabsAdapter.getItem maps 0 to 4 to the fragments in
     * this order, and getCount is this array's length.
     */
    static final int[] TAB_TITLES = {R.string.favourite, R.string.history, R.string.contacts, R.string.dialer, R.string.settings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may restore fragments that read them.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        context = activity = this;
        // Runs before setContentView so the layout and the tab titles load with the chosen
        // locale's strings.
        applyLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setStatusBarColor(Color.parseColor(prefs.getString("themeColor", AppState.defaultThemeColor)));

        boolean granted = allGranted();
        // Stored on every creation, so a permission revoked in the system settings turns the flag
        // back to false.
        prefs.edit().putBoolean(PrefKeys.permissionGivenKey, granted).apply();
        if (!granted) {
            // The request does not block; the pager below is built at once, so the tabs first load
            // without permissions and reload after onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Each tab gets a custom TextView in place of the default title; getTabAt(i) is not
            // null because setupWithViewPager made one tab per page.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.tab_item, tabLayout, false);
            tab.setText(TAB_TITLES[i]);
            tabLayout.getTabAt(i).setCustomView(tab);
        }
        // With no stored default, 1 opens the history tab.
        viewPager.setCurrentItem(prefs.getInt(PrefKeys.defaultTabSelectedKey, 1));
    }

    /** Shows the app in the language stored by LanguageActivity, if one was chosen. */
    private void applyLanguage() {
        // The NOT_FOUND value means no language was chosen, and the system locale is kept.
        String code = prefs.getString(PrefKeys.languageCodeKey, "NOT_FOUND");
        if (!code.equals("NOT_FOUND")) {
            Locale locale = new Locale(code);
            Locale.setDefault(locale);
            // Both the activity's and the application's resources are updated, so strings read
            // through either use the new locale.
            for (Resources res : new Resources[]{getResources(), getApplicationContext().getResources()}) {
                Configuration config = res.getConfiguration();
                config.setLocale(locale);
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
    }

    /**
     * True only when every entry of PERMISSIONS is granted; the first missing one returns false.
     */
    private boolean allGranted() {
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Once every permission is granted the flag is stored, and the tabs built without it reload
     * when they are resumed or shown again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks all permissions rather than reading grantResults, so a partial grant changes
        // nothing.
        if (allGranted()) {
            prefs.edit().putBoolean(PrefKeys.permissionGivenKey, true).apply();
            AppState.recentsReloadNeeded = true;
            AppState.contactsDirty = true;
            AppState.favouritesReloadNeeded = true;
            // The favourites tab reloads only when shown again, so the one on screen is loaded now.
            if (viewPager.getCurrentItem() == 0) {
                new FavouritesFragment.FavouritesLoadTask().execute();
            }
        }
    }

    /**
     * getItem is called only when a page's fragment is first needed; titles come from the static
     * context, which onCreate sets before the adapter exists.
     */
    static class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String title = context.getString(TAB_TITLES[position]);
            switch (position) {
                case 0:
                    return FavouritesFragment.newInstance(title);
                case 1:
                    return RecentsFragment.newInstance(title);
                case 2:
                    return ContactsFragment.newInstance(title);
                case 3:
                    return DialerFragment.newInstance(title);
                default:
                    // Position 4, the settings tab, is reached through default.
                    return SettingsFragment.newInstance(title);
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }
}
