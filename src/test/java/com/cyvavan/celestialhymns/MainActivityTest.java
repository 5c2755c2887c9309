/*
 * Starts the main screen and checks that its pager holds two section lists, English and Yoruba,
 * each with 41 rows and its own first title. It then taps the first English card and checks that
 * HymnsActivity is the next activity started.
 */
package com.cyvavan.celestialhymns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsBothSectionListsAndOpensASection() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals("English", pager.getAdapter().getPageTitle(0));
        // Fragments are taken by position, so the English page must be listed first and the Yoruba
        // page second. Both pages use the same recylerview id, so each lookup has to go through
        // its own fragment's view.
        RecyclerView english = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recylerview);
        RecyclerView yoruba = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recylerview);
        assertEquals(41, english.getAdapter().getItemCount());
        assertEquals(41, yoruba.getAdapter().getItemCount());
        assertEquals("Processional Hymn", ((TextView) english.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        assertEquals("Akowole", ((TextView) yoruba.getChildAt(0).findViewById(R.id.textView1)).getText().toString());

        // Under Robolectric the click starts no real activity; the intent is only recorded, so it
        // is read back from the activity's shadow.
        english.getChildAt(0).findViewById(R.id.card).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HymnsActivity.class.getName(), next.getComponent().getClassName());
    }
}
