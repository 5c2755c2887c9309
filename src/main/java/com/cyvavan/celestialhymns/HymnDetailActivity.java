/*
 * Displays one hymn's pages in a ViewPager under a toolbar titled with the hymn title passed in
 * the intent. The title is prefixed by "Orin" when the stored language is Yoruba and by "Hymn"
 * otherwise. onCreate reads the language and the AD_COUNTER value from default preferences, loads
 * a banner, and either advances the counter or, at 2, starts loading an interstitial.
 * onBackPressed shows that interstitial if it is ready. The banner's pause, resume and destroy
 * calls follow the activity lifecycle.
 */
package com.cyvavan.celestialhymns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows the hymn pages in a pager with a banner ad, and an interstitial on every third visit, when
 * the shared ad counter has reached 2.
 */
public class HymnDetailActivity extends AppCompatActivity {
    private HymnCollectionPagerAdapter hymnCollectionPagerAdapter;
    ViewPager mViewPager;
    private String hymn;
    private String language;
    private AdView mAdView;
    private InterstitialAd interstitialAd;
    private SharedPreferences sharedPrefernces;
    private int counter;
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState
    ){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hymn_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This must follow setSupportActionBar, which installs the toolbar that this call and the
        // title call below configure.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Intent intent= getIntent();
        // The key matches HymnsActivity.NOTE_TITLE_EXTRA. The language is taken from preferences,
        // not from the language extra that the sender also adds.
        String topTitle=intent.getExtras().getString("com.cyvavan.celestialhymns.Title");
        // The empty default sends a missing setting to the non-Yoruba branch, so the title becomes
        // "Hymn " followed by the passed title.
        language= sharedPreferences.getString("Language","");
        if (language.equals("Yoruba")) {
            hymn="Orin";
        }else {
            hymn= "Hymn";
        }
        getSupportActionBar().setTitle(hymn+" "+topTitle);
        // The adapter gets the same language string used for the title prefix.
        hymnCollectionPagerAdapter = new HymnCollectionPagerAdapter(getSupportFragmentManager(),language);
        mViewPager =findViewById(R.id.viewpager);
        mViewPager.setAdapter(hymnCollectionPagerAdapter);
        mAdView =findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        sharedPrefernces= PreferenceManager.getDefaultSharedPreferences(this);
        // counter is a snapshot taken here, and onBackPressed tests this value rather than
        // re-reading the stored one.
        counter=sharedPrefernces.getInt("AD_COUNTER",0);
        editor =sharedPrefernces.edit();
        // Trace: a stored 0 becomes 1 and 1 becomes 2. At 2 nothing is written, so the value stays
        // 2 until an interstitial is actually shown, and every open in between retries the load.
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
            // The load is asynchronous. If it has not finished when back is pressed, nothing is
            // shown and the stored 2 is kept for the next open.
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
                // Once the interstitial is shown, the counter starts again from 0.
                editor.putInt("AD_COUNTER",0).apply();
            }
        }
        // This runs in every case, so the activity finishes while the interstitial covers it.
        super.onBackPressed();
    }
}
