/*
 * Checks that the text size and colour chosen on the settings screen reach the body and title text
 * of both tabs of a hymn's detail screen. A hymn opened before any choice shows the layout's size
 * and the night colour. The settings screen is reached from the main menu, where two choices are
 * made; a hymn opened afterwards must show the large font dimension in red.
 */
package com.cyvavan.celestialhymns;

import static com.cyvavan.celestialhymns.HymnBookTest.follow;
import static com.cyvavan.celestialhymns.HymnBookTest.fragment;
import static com.cyvavan.celestialhymns.HymnBookTest.idle;
import static com.cyvavan.celestialhymns.HymnBookTest.menu;
import static com.cyvavan.celestialhymns.HymnBookTest.openHymn;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TextSettingsTest {
    /** Taps preference index on the settings screen, then entry index in its dialog. */
    private static void choose(SettingsActivity settings, int preference, int entry) {
        ListView preferences = settings.getListView();
        // The row's own view is passed, with its index used as both position and id, the way a
        // real tap on that row would report it.
        preferences.performItemClick(preferences.getAdapter().getView(preference, null, preferences), preference, preference);
        idle();
        // Preference dialogs are framework AlertDialogs, so the latest one is read through
        // ShadowAlertDialog.
        ListView entries = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
        idle();
    }

    private static void assertText(HymnDetailActivity detail, float size, int color) {
        for (Class<? extends Fragment> tab : new Class[]{FirstDetailFragment.class, SecondDetailFragment.class}) {
            Fragment page = fragment(detail, tab, 0);
            TextView body = page.getView().findViewById(R.id.body);
            TextView title = page.getView().findViewById(R.id.text_title);
            // Text size is a float in pixels, so it is compared within 0.01.
            assertEquals(size, body.getTextSize(), 0.01);
            assertEquals(color, body.getCurrentTextColor());
            assertEquals(color, title.getCurrentTextColor());
        }
    }

    @Test
    public void chosenSizeAndColourShowOnBothTabs() {
        HymnDetailActivity plain = openHymn(0, 0);
        // The layout's 18 sp converted to pixels: with a scaledDensity of 1 it comes to 18.
        float layoutSize = 18 * plain.getResources().getDisplayMetrics().scaledDensity;
        assertText(plain, layoutSize, plain.getColor(R.color.nightColor));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        menu(main, R.id.settings);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        // Third entry of the first preference, then second entry of the second; the final
        // assertion expects these to be font_large and red.
        choose(settings, 0, 2);
        choose(settings, 1, 1);

        // A detail screen opened after the choices must pick up the saved values.
        HymnDetailActivity detail = openHymn(0, 0);
        assertText(detail, detail.getResources().getDimension(R.dimen.font_large), Color.RED);
    }
}
