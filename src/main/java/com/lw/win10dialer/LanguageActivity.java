/*
 * Shows language names from one string array and, on a tap, stores the name and the code found at
 * the same index of a second array, then restarts MainActivity in a fresh task. The two arrays
 * must line up index by index, since the tapped position picks from both. MainActivity reads the
 * stored code when it is created again.
 */
package com.lw.win10dialer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.PrefKeys;

/**
 * Lists the languages the app has strings for. Choosing one stores its code and name and starts
 * MainActivity again, which shows the app in that language.
 */
public class LanguageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        getWindow().setStatusBarColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));

        final String[] names = getResources().getStringArray(R.array.language_names);
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = findViewById(R.id.language_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply writes in the background, but the in-memory preferences already hold the
                // new code when the restarted MainActivity reads them.
                MainActivity.prefs.edit()
                        .putString(PrefKeys.languageCodeKey, codes[position])
                        .putString(PrefKeys.selectedLanguageNameKey, names[position])
                        .apply();
                Intent restart = new Intent(LanguageActivity.this, MainActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity of the task, so no screen built
                // in the old language remains.
                restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(restart);
                finish();
            }
        });
    }
}
