/*
 * Inflates the preference screen from R.xml.preferences. The framework's preference widgets write
 * each change straight to the default shared preferences, where MyPreferenceManager picks it up.
 */
package com.lanbevio.victor97.transcopy.settingspack;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lanbevio.victor97.transcopy.R;

/**
 * Shows the settings that MyPreferenceManager reads, stored in the default shared preferences.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
