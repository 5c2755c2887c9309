/*
 * Hosts the favourites list: after setting up the toolbar with an up arrow, it places a
 * FavoriteActivityFragment in the fav_content_main container.
 */
package com.cyvavan.celestialhymns;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FavoriteAcitvity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        createFragment();
    }
    private void createFragment(){
        Fragment firsFragment=new FavoriteActivityFragment();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // replace rather than add, so when the activity is recreated any restored fragment in that
        // container is swapped for a fresh one instead of a second being stacked on it; the tag
        // lets the fragment be found later.
        transaction.replace(R.id.fav_content_main,firsFragment,"FavoriteViewFragment");
        transaction.commit();
    }
}
