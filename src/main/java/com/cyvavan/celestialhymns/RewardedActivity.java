/*
 * Runs a screen where the user watches a rewarded video ad to earn coins, and keeps the coin total
 * in the default shared preferences under "AD_COUNT". onCreate sets up the toolbar, starts the
 * Mobile Ads SDK, registers this activity as the ad listener, requests an ad and shows the stored
 * total. The watch button shows the ad only once it is loaded. When the ad is closed, another load
 * is requested, and onRewarded adds the reward to the stored total, updates the label and hides
 * the watch button. The pause, resume and destroy lifecycle calls are passed on to the ad object.
 */
package com.cyvavan.celestialhymns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Coin total last read from preferences; onRewarded reads it again before adding to it.
     */
    private int counter;
    private Button watch, more;
    private TextView show, coins;
    private SharedPreferences sharedPrefernces;
    private SharedPreferences.Editor editor;
    private RewardedVideoAd mRewardedVideoAd;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The listener is registered before the first load so that the loaded, failed and reward
        // callbacks below are delivered to this activity.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        coins = findViewById(R.id.have);
        watch = findViewById(R.id.watch);
        more = findViewById(R.id.english);

        sharedPrefernces = PreferenceManager.getDefaultSharedPreferences(RewardedActivity.this);
        // counter holds the stored total as read when the screen was created; onRewarded reads it
        // again, since a copy of this screen may have added coins since.
        counter = sharedPrefernces.getInt("AD_COUNT", 0);
        String mCount = "You have: " + counter + " Coins";

        coins.setText(mCount);
        // The editor is kept in a field so onRewarded can reuse it for each reward.
        editor = sharedPrefernces.edit();

        // The "more" button opens a new copy of this same screen on top of the current one, with
        // its watch button visible again.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RewardedActivity.class);
                startActivity(intent);
            }
        });

        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedVideo();
            }
        });
    }

    /**
     * A load is requested only when no ad is ready, so the calls from onCreate and
     * onRewardedVideoAdClosed do not replace an ad that is already waiting.
     */
    private void loadRewardedVideoAd() {
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().build());
        }
    }

    private void showRewardedVideo() {
        // A tap before onRewardedVideoAdLoaded has fired does nothing, because no ad is ready to
        // show.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "Rewarded VideoAd LeftApplication", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Toast.makeText(this, "Rewarded VideoAd Closed", Toast.LENGTH_SHORT).show();
        // A new ad is requested here so that the next tap on watch has one to show.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Toast.makeText(this, "Rewarded VideoAd Failed ToLoad", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "Rewarded Video Completed", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "Rewarded VideoAd Loaded", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRewardedVideoAdOpened() {
        Toast.makeText(this, "Rewarded VideoAd Opened", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Toast.makeText(this, " You just got " + rewardItem.getType() + "amount: " + rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
        counter = sharedPrefernces.getInt("AD_COUNT", 0);
        // The new total is counter plus the reward amount; for example, a stored 10 and a reward
        // of 5 write 15 and show "You have: 15 Coins".
        editor.putInt("AD_COUNT", counter + rewardItem.getAmount()).apply();
        String mCount = "You have: " + (counter + rewardItem.getAmount()) + " Coins";
        coins.setText(mCount);
        // Hiding the button allows one reward per instance of this screen.
        watch.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoStarted() {
        Toast.makeText(this, "Rewarded Video Started", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

}
