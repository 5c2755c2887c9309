package com.cyvavan.celestialhymns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HymnBookTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the last startActivity call of from asked for. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type, int index) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).skip(index).findFirst().get();
    }

    /** Taps card index of MainActivity's section list (0 English, 1 Yoruba) and opens HymnsActivity. */
    static HymnsActivity openSection(int list, int index) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Fragment sections = main.getSupportFragmentManager().getFragments().get(list);
        RecyclerView recycler = sections.getView().findViewById(R.id.recylerview);
        recycler.getChildAt(index).findViewById(R.id.card).performClick();
        return follow(main, HymnsActivity.class);
    }

    /** Opens English section 3 and taps the card of hymn 3 or 4. */
    static HymnDetailActivity openHymn(int list, int card) {
        HymnsActivity hymns = openSection(list, 2);
        RecyclerView recycler = sectionPage(hymns, 3).getView().findViewById(R.id.recycler);
        recycler.getChildAt(card).findViewById(R.id.cardView).performClick();
        return follow(hymns, HymnDetailActivity.class);
    }

    static DemoObjectFragment sectionPage(HymnsActivity hymns, int section) {
        return (DemoObjectFragment) hymns.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt(DemoObjectFragment.ARGS_OBJECT) == section).findFirst().get();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static void menu(AppCompatActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void openingASectionListsItsHymnsInItsLanguage() {
        HymnsActivity hymns = openSection(0, 2);
        assertEquals("Hymn Book", hymns.getSupportActionBar().getTitle());
        assertEquals(2, ((ViewPager) hymns.findViewById(R.id.viewpager)).getCurrentItem());
        DemoObjectFragment page = sectionPage(hymns, 3);
        assertEquals(2, page.notes.size());
        assertEquals("3", page.notes.get(0).getTitle());
        assertEquals("4", page.notes.get(1).getTitle());
        assertEquals("English", page.notes.get(1).getLanguage());

        assertEquals("Orin Isipaya Mimo", openSection(1, 2).getSupportActionBar().getTitle());
    }

    @Test
    public void openingAHymnShowsItInBothLanguages() {
        HymnDetailActivity detail = openHymn(0, 0);
        assertEquals("Hymn 3", detail.getSupportActionBar().getTitle());
        ViewPager pager = detail.findViewById(R.id.viewpager);
        assertEquals("English", pager.getAdapter().getPageTitle(0));
        assertEquals("Yoruba", pager.getAdapter().getPageTitle(1));
        FirstDetailFragment first = fragment(detail, FirstDetailFragment.class, 0);
        SecondDetailFragment second = fragment(detail, SecondDetailFragment.class, 0);
        assertEquals("Hymn 3", text(first, R.id.text_title));
        assertTrue(text(first, R.id.body).contains("kneeling"));
        assertEquals("Orin 3", text(second, R.id.text_title));
        assertTrue(text(second, R.id.body).contains("ikunle"));

        assertEquals("Orin 3", openHymn(1, 0).getSupportActionBar().getTitle());
    }

    @Test
    public void favoritesAreToggledListedReopenedAndDeleted() {
        HymnDetailActivity detail = openHymn(0, 0);
        menu(detail, R.id.add);
        assertEquals("Hymn 3 added as favorite", ShadowToast.getTextOfLatestToast());
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        assertEquals(R.drawable.ic_favorite_red,
                shadowOf(toolbar.getMenu().findItem(R.id.add).getIcon()).getCreatedFromResId());
        menu(detail, R.id.add);
        assertEquals("Hymn 3 deleted from favorite", ShadowToast.getTextOfLatestToast());

        // Favorites from the second tab are kept apart too: hymn 3 and then hymn 4 in Yoruba.
        for (int card = 0; card < 2; card++) {
            HymnDetailActivity hymn = openHymn(0, card);
            ((ViewPager) hymn.findViewById(R.id.viewpager)).setCurrentItem(1);
            idle();
            menu(hymn, R.id.add);
        }
        assertEquals("Orin 4 added as favorite", ShadowToast.getTextOfLatestToast());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        menu(main, R.id.favorites);
        FavoriteAcitvity favorites = follow(main, FavoriteAcitvity.class);
        ListView list = fragment(favorites, FavoriteActivityFragment.class, 0).getListView();
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("4", ((TextView) newest.findViewById(R.id.title)).getText().toString());

        list.performItemClick(newest, 0, 0);
        HymnDetailActivity reopened = follow(favorites, HymnDetailActivity.class);
        assertEquals("Orin 4", reopened.getSupportActionBar().getTitle());
        assertEquals("Orin 4", text(fragment(reopened, FirstDetailFragment.class, 0), R.id.text_title));

        newest.findViewById(R.id.delete_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Orin 4 from Favorite?",
                ((TextView) dialog.findViewById(R.id.mainTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3", ((Note) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void searchSuggestsMatchingHymnsAndOpensTheChosenOne() throws InterruptedException {
        HymnsActivity hymns = openSection(0, 0);
        Toolbar toolbar = hymns.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        SearchView.SearchAutoComplete field = searchView.findViewById(R.id.search_src_text);

        search(field, "zzz");
        assertEquals(0, field.getAdapter().getCount());
        search(field, "ik");
        assertEquals(1, field.getAdapter().getCount());
        View row = field.getAdapter().getView(0, null, null);
        assertEquals("3", ((TextView) row.findViewById(R.id.listSearchTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.listSearchBody)).getText().toString().contains("ikunle"));
        assertEquals("Yoruba", ((TextView) row.findViewById(R.id.listLanguage)).getText().toString());

        field.showDropDown();
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        suggestions.performItemClick(row, 0, 0);
        HymnDetailActivity detail = follow(hymns, HymnDetailActivity.class);
        assertEquals("Orin 3", detail.getSupportActionBar().getTitle());
    }

    /** Types text into the search field and waits for the adapter's filter, which runs off the main thread. */
    private static void search(SearchView.SearchAutoComplete field, String text) throws InterruptedException {
        field.requestFocus();
        int before = field.getAdapter().getCount();
        field.setText(text);
        for (int wait = 0; wait < 200 && field.getAdapter().getCount() == before; wait++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void sharingSendsTheHymnAndRatingOpensTheStore() {
        HymnDetailActivity detail = openHymn(0, 0);
        menu(detail, R.id.share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals("Share Hymn 3 via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hymn 3\nSample 3: kneeling"));

        menu(detail, R.id.share_us);
        share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.cyvavan.celestialhymns"));

        menu(detail, R.id.rate_us);
        assertEquals("market://details?id=com.cyvavan.celestialhymns",
                shadowOf(detail).getNextStartedActivity().getData().toString());

        // With no store app, the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.cyvavan.celestialhymns");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        menu(detail, R.id.rate_us);
        assertEquals(web, shadowOf(detail).getNextStartedActivity().getData());
    }

    /** The ad network's part, which can't be reached here: every interstitial has loaded. */
    @Implements(InterstitialAd.class)
    public static class LoadedInterstitial {
        @Implementation
        protected boolean isLoaded() {
            return true;
        }

        @Implementation
        protected void show() {
        }
    }

    @Test
    @Config(shadows = LoadedInterstitial.class)
    public void everyThirdHymnScreenShowsAnInterstitial() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        HymnDetailActivity detail = openHymn(0, 0);
        assertEquals(2, preferences.getInt("AD_COUNTER", 0));
        HymnDetailActivity third = Robolectric.buildActivity(HymnDetailActivity.class, detail.getIntent()).setup().get();
        assertEquals(2, preferences.getInt("AD_COUNTER", 0));
        third.onBackPressed();
        assertTrue(third.isFinishing());
        // Once shown, the count starts again.
        assertEquals(0, preferences.getInt("AD_COUNTER", 0));
    }
}
