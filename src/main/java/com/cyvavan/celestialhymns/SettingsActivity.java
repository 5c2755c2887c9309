package com.cyvavan.celestialhymns;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Sets the hymn text's size and colour: the "fontsize_list" and "textcolor_list" default
 * preferences that FirstDetailFragment and SecondDetailFragment read.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
