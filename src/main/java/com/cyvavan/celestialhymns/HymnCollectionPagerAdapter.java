/*
 * Supplies a two-page pager in which page 0 is FirstDetailFragment and page 1 is
 * SecondDetailFragment. The tab titles are ordered by the version string, so the title of the
 * version passed in comes first.
 */
package com.cyvavan.celestialhymns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HymnCollectionPagerAdapter extends FragmentPagerAdapter {
    private String version;
    public HymnCollectionPagerAdapter( @NonNull FragmentManager fm, String version) {
        // With this behaviour only the visible page reaches the resumed state; the other page
        // stays started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.version=version;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return new FirstDetailFragment();
            case 1:
                return new SecondDetailFragment();
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A version other than Yoruba or English gives no title for either page.
        if(version.equals("Yoruba")) {
            switch (position) {
                case 0:
                    return "Yoruba";
                case 1:
                    return "English";
            }
        }
        else if(version.equals("English")){
            switch (position){
                case 0:
                    return "English";
                case 1:
                    return "Yoruba";
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem, because any other position returns null.
        return 2;
    }
}
