/*
 * Shows the current theme and text size as summaries under their list preferences, and keeps those
 * summaries current as the values change. onCreate loads the preference XML, finds the two
 * ListPreferences and fills in their summaries. The change listener is registered only between
 * onResume and onPause, and refreshes the matching summary when either key changes. Leaving by
 * back or by the home button starts BusScheduleActivity and finishes this screen.
 */
package com.jalvenia.transportation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.jalvenia.transportation.sfmuni.R;

public class OldSettingsActivity extends PreferenceActivity {

    private ListPreference themePreference;
    private ListPreference textAppearancePreference;

    /**
     * Shared preference change listener
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                // Kept in a field so the same instance is unregistered in onPause and stays
                // strongly reachable, because SharedPreferences holds registered listeners weakly.
                // Keys other than the two checked here are ignored.
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                      String key) {
                    if ("theme_key".equals(key)) {
                        onThemeChanged(OldSettingsActivity.this);
                    } else if ("text_pref_appearance".equals(key)) {
                        onTextAppearanceChanged(OldSettingsActivity.this);
                    }
                }
            };

    /**
     * Starts the schedule screen and finishes this one before the default back handling runs, so
     * back opens a fresh BusScheduleActivity.
     */
    @Override
    public void onBackPressed() {
        openBusSchedule();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            openBusSchedule();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below. If theme_key or text_pref_appearance is
        // missing from this XML, the field is null and the summary update throws
        // NullPointerException.
        addPreferencesFromResource(R.xml.preference_screen);

        themePreference = (ListPreference) findPreference("theme_key");
        updateThemeSummary();

        textAppearancePreference = (ListPreference) findPreference("text_pref_appearance");
        updateTextAppearanceSummary();
    }

    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    /**
     * Opens the bus schedule.
     */
    private void openBusSchedule() {
        final Intent intent = new Intent();
        intent.setClass(this, BusScheduleActivity.class);
        startActivity(intent);
        finish();
    }

    static void onTextAppearanceChanged(OldSettingsActivity activity) {
        activity.updateTextAppearanceSummary();
    }

    /**
     * Update the text appearance preference summary.
     */
    private void updateTextAppearanceSummary() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String textAppearance = prefs.getString("text_pref_appearance", "text_apearance_medium_value");
        String prefSummaryString = null;
        // Only the three known values map to labels. Any other stored string leaves the label
        // null, and the concatenation below then shows the text "null".
        if ("text_apearance_small_value".equals(textAppearance)) {
            prefSummaryString = "Small";
        } else if ("text_apearance_medium_value".equals(textAppearance)) {
            prefSummaryString = "Medium";
        } else if ("text_apearance_large_value".equals(textAppearance)) {
            prefSummaryString = "Large";
        }
        textAppearancePreference.setSummary("Current Text Appearence: " + prefSummaryString);
    }

    static void onThemeChanged(OldSettingsActivity activity) {
        activity.updateThemeSummary();
    }

    /**
     * Update the theme preference summary.
     */
    private void updateThemeSummary() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With nothing stored, the default gives Light. Any stored value other than
        // theme_holo_light, including an unknown one, is shown as Dark.
        String theme = prefs.getString("theme_key", "theme_holo_light");
        String prefSummaryString;
        if ("theme_holo_light".equals(theme)) {
            prefSummaryString = "Light";
        } else {
            prefSummaryString = "Dark";
        }
        themePreference.setSummary("Current Theme: " + prefSummaryString);
    }
}
