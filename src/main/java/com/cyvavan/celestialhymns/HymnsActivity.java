/*
 * Shows the main hymn-book screen: a ViewPager with a styled tab strip, opened at the page given
 * by the stored Id preference, plus a link to MusicActivity, banner and interstitial ads, and a
 * search box in the toolbar. Search suggestions come from the notes NotebookDbAdapter returns.
 * Picking one writes its title, language and id to default preferences and opens
 * HymnDetailActivity. The AD_COUNTER preference is advanced or reset by the same rules as in
 * HymnDetailActivity, so opening either screen counts toward the same interstitial. The menu also
 * offers store rating and sharing, and its up button may show the interstitial before finishing.
 */
package com.cyvavan.celestialhymns;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class HymnsActivity extends AppCompatActivity {

    ViewPager mViewPager;
    public ArrayList<Note> notes;
    public SearchAdapter adapter;
    DemoCollectionPagerAdapter mDemoCollectionPagerAadapter;
    private long topTitle;
    private String dat;
    private String language;
    PagerTabStrip tabStrip;
    private int chapter;
    private AdView mAdView;
    private FrameLayout adContainerView;
    private InterstitialAd interstitialAd;
    private SharedPreferences sharedPrefernces;
    private int counter;
    private SharedPreferences.Editor editor;
    /**
     * These are the extra keys put on the HymnDetailActivity intent. The title key is the one that
     * activity reads back.
     */
    public static final String NOTE_ID_EXTRA = "com.cyvavan.celestialhymns.Identifier";
    public static final String NOTE_MESSAGE_EXTRA = "com.cyvavan.celestialhymns.Message";
    public static final String NOTE_TITLE_EXTRA = "com.cyvavan.celestialhymns.Title";
    public static final String NOTE_LANGUAGE_ID_EXTRA = "com.cyvavan.celestialhymns.LanguageId";
    private static final String TAG = "HymnsActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState
    ){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hymn_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Language and Id are written by the search selection handler below, so a later onCreate
        // opens with the last picked note's language and position.
        language= sharedPreferences.getString("Language","");
        if (language.equals("Yoruba")) {
            getSupportActionBar().setTitle("Orin Isipaya Mimo");
        }else {
            getSupportActionBar().setTitle("Hymn Book");
        }
        topTitle= sharedPreferences.getLong("Id",0);
        // Id is one-based while pager indices start at 0, so a stored Id of 5 opens page 4. With
        // no Id saved, the default 0 gives -1, which ViewPager clamps to the first page.
        chapter= (int) topTitle - 1;
        mDemoCollectionPagerAadapter = new DemoCollectionPagerAdapter(getSupportFragmentManager(),getApplicationContext(),language);
        mViewPager =findViewById(R.id.viewpager);
        tabStrip =findViewById(R.id.pager_title_strip);
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.raleway_semibold);
        // PagerTabStrip holds its title TextViews as children from construction, so this loop can
        // set their font before any adapter is attached.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            if ( child instanceof TextView ) {
                TextView textView = (TextView)child;
                textView.setTypeface( typeface );
            }
        }
        mViewPager.setAdapter(mDemoCollectionPagerAadapter);
        mViewPager.setCurrentItem(chapter);
        TextView appMusic = findViewById(R.id.music);
        appMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ix=new Intent(getApplicationContext(),MusicActivity.class);
                startActivity(ix);
            }
        });
        //Initialize The Mobile Ads API
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //Load Ads into Banner Ad
        mAdView =findViewById(R.id.adView);
        // The banner request is built right after initialization starts, without waiting for the
        // empty completion callback.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // get reference to the shared preferences and get counter

        sharedPrefernces= PreferenceManager.getDefaultSharedPreferences(this);
        // Shared with HymnDetailActivity: below 2 it is incremented on each open, and at 2 an
        // interstitial is loaded instead; showing it resets the counter to 0.
        counter=sharedPrefernces.getInt("AD_COUNTER",0);
        editor =sharedPrefernces.edit();
        // A stored 2 is left unchanged until an interstitial is really shown, so each open retries
        // the load until one appears.
        if (counter ==2){
            interstitialAd= new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        }else {
            editor.putInt("AD_COUNTER",sharedPrefernces.getInt("AD_COUNTER",0)+1).apply();
        }
    }


    // Called when leaving the activity
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    // Called when returning to the activity
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    // Called before the activity is destroyed
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (counter ==2){
            // The ad is shown only when its asynchronous load has finished. Otherwise back
            // proceeds with no ad and the counter stays at 2.
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
                // Once the interstitial is shown, the counter starts again from 0.
                editor.putInt("AD_COUNTER",0).apply();
            }
        }
        super.onBackPressed();
    }


    /**
     * Runs each time the menu is created, reloading the whole notes list from the database to feed
     * the suggestions.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // search_src_text is the AutoComplete field inside the AppCompat SearchView. Setting an
        // adapter on it shows SearchAdapter's items as a dropdown under the typed text.
        SearchView.SearchAutoComplete theTextArea = searchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(Color.WHITE);
        // TextView max width is in pixels, so 1200 lets the field spread across most toolbars.
        theTextArea.setMaxWidth(1200);
        theTextArea.setClickable(true);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // This ties the view to this activity's searchable configuration, so submitted queries go
        // through the system search framework.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // The database is open only long enough to copy all search notes into memory. The adapter
        // then works on that list alone.
        NotebookDbAdapter dbAdapter=new NotebookDbAdapter(this);
        dbAdapter.open();
        notes=dbAdapter.getAllSearchNotes();
        dbAdapter.close();

        adapter=new SearchAdapter(this,notes);
        theTextArea.setAdapter(adapter);
        theTextArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Note note = (Note) parent.getAdapter().getItem(position);
                // The preferences are applied before the activity starts. apply updates the
                // in-memory preferences at once, so HymnDetailActivity's onCreate reads this
                // note's language, and a later HymnsActivity opens at this note's Id.
                SharedPreferences.Editor editor =PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putString("Name",note.getTitle());
                editor.putString("Language",note.getLanguage());
                editor.putLong("Id",note.getId());
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), HymnDetailActivity.class);
                intent.putExtra(NOTE_TITLE_EXTRA,note.getTitle());
                intent.putExtra("com.cyvavan.celestialhymns.Language",note.getLanguage());
                intent.putExtra(NOTE_ID_EXTRA,note.getId());
                startActivity(intent);
            }
        });
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rate_us:
                // take the user to the app's store page, falling back to the web page
                try {
                    // The market scheme is handled only by an installed store app. Without one,
                    // startActivity throws ActivityNotFoundException and the catch opens the same
                    // listing over https.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
                return true;

            case R.id.share_us:
                // The package name is appended so the shared link points at this app's own
                // listing.
                String stg= "Get this wonderful celestial hymns app on google play by following this link \nhttps://play.google.com/store/apps/details?id="+ getPackageName();
                Intent theIntent = new Intent();
                theIntent.setAction(Intent.ACTION_SEND);
                theIntent.putExtra(Intent.EXTRA_TEXT,stg);
                theIntent.setType("text/plain");
                // createChooser makes the user pick the receiving app each time instead of reusing
                // a default.
                startActivity(Intent.createChooser(theIntent, "Share via "));
                // This case uses break rather than return, so it ends by returning super's result.
                break;

            // The up arrow enabled in onCreate finishes this activity instead of navigating to a
            // parent. Before that it shows a loaded interstitial and resets the counter, as
            // onBackPressed does.
            case android.R.id.home:
                if (counter ==2){
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                        editor.putInt("AD_COUNTER",0).apply();
                    }
                }
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
