/*
 * Shows the donation screen: a toolbar with an up arrow, a fixed explanatory text, and a donate
 * control that opens PaymentActivity.
 */
package com.cyvavan.celestialhymns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class DonationActivity extends AppCompatActivity {
    private TextView donate;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar first, or getSupportActionBar would have
        // no bar to put the up arrow on.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        donate=findViewById(R.id.donate);
        donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is enough to build the intent, because the activity's
                // own startActivity launches it.
                Intent mainIntent = new Intent(getApplicationContext(), PaymentActivity.class);
                startActivity (mainIntent);
            }
        });
        TextView tv=findViewById(R.id.body);
        tv.setText("All the songs were placed on a cloud. And we are paying monthly subscription for the songs. \n" +
                "The money generate through the ads is not enough for this. So to support us with your donation click on donate button above. \n" +
                "Thank you for your support. God bless");

    }
}
