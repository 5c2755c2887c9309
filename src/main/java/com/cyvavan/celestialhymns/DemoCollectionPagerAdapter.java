/*
 * Supplies a swipeable set of hymn-section pages. Each page is a new DemoObjectFragment told its
 * position, and each tab title comes from a fixed table in Yoruba or English chosen by the version
 * string. The state-saving adapter base can destroy off-screen fragments and restore their saved
 * state. The resume behaviour passed to it keeps only the visible page resumed.
 */
package com.cyvavan.celestialhymns;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {
    private long id;
    /**
     * The page count. It must stay 41 to match the 41 titles, positions 0 to 40, in each language
     * table of getPageTitle.
     */
    private int chapter = 41;
    /**
     * Holds the last title returned. A position outside 0 to 40 falls through every branch and
     * returns the previous title, or null if none was set yet.
     */
    private CharSequence string;
    private Context context;
    private String version;

    public DemoCollectionPagerAdapter(FragmentManager fm, Context c, String v) {
        // With this behaviour only the current page reaches the resumed state; neighbouring pages
        // stop at started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        context = c;
        version = v;

    }


    @Override
    public Fragment getItem(int i) {
        Fragment fragment = new DemoObjectFragment();
        Bundle args = new Bundle();
        // Each fragment gets the position twice: "object" is 1-based and "real" is 0-based. For
        // example, page 0 gets object 1 and real 0.
        args.putInt("object", i + 1);
        args.putInt("real", i);

        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public int getCount() {

        // Fixed at 41 and never changed, so the pager always shows 41 pages.
        return chapter;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // version must be non-null. Any value other than exactly "Yoruba", case included, selects
        // the English table.
        if (version.equals("Yoruba")) {
            if (position == 0) {
                string = "Akowole";
            } else if (position == 1) {
                string = "Fitila Mimo";
            } else if (position == 2) {
                string = "Akunleko";
            } else if (position == 3) {
                string = "Idariji Ati Ironupiwada";
            } else if (position == 4) {
                string = "Esin";
            } else if (position == 5) {
                string = "Ojo Isimi Ope";
            } else if (position == 6) {
                string = "Esin Anu Ajo Irekoja";
            } else if (position == 7) {
                string = "Ajinde";
            } else if (position == 8) {
                string = "Igoke Re Orun";
            } else if (position == 9) {
                string = "Emi Mimo";
            } else if (position == 10) {
                string = "Agbara";
            } else if (position == 11) {
                string = "Ihinrere";
            } else if (position == 12) {
                string = "Iyin";
            } else if (position == 13) {
                string = "Iyin Ola";
            } else if (position == 14) {
                string = "Ope";
            } else if (position == 15) {
                string = "Ibukun";
            } else if (position == 16) {
                string = "Ikore";
            } else if (position == 17) {
                string = "Isegun";
            } else if (position == 18) {
                string = "Iwosan";
            } else if (position == 19) {
                string = "Iribomi";
            } else if (position == 20) {
                string = "Igbagbo";
            } else if (position == 21) {
                string = "Idajo";
            } else if (position == 22) {
                string = "Bibo Jesu";
            } else if (position == 23) {
                string = "Ise Oluwa";
            } else if (position == 24) {
                string = "Ikilo";
            } else if (position == 25) {
                string = "Isinku Ati Iranti";
            } else if (position == 26) {
                string = "Ipe si Oke Orun";
            } else if (position == 27) {
                string = "Ipe";
            } else if (position == 28) {
                string = "Ipe Oke Orun";
            } else if (position == 29) {
                string = "Ifihan";
            } else if (position == 30) {
                string = "Sisi Ile Oluwa";
            } else if (position == 31) {
                string = "Ife Aisetan";
            } else if (position == 32) {
                string = "IDapo Mimo";
            } else if (position == 33) {
                string = "IDapo Ara Oluwa";
            } else if (position == 34) {
                string = "Adura";
            } else if (position == 35) {
                string = "Abo Ati Irin Ajo";
            } else if (position == 36) {
                string = "Orin Omode";
            } else if (position == 37) {
                string = "Ibi Kristi";
            } else if (position == 38) {
                string = "Iwoju Oluwa";
            } else if (position == 39) {
                string = "Ileri";
            } else if (position == 40) {
                string = "Orin Ati Iyin";
            }
        } else if (position == 0) {

            // The English table uses the same positions as the Yoruba one. For example, position 7
            // is "Ajinde" in one table and "Easter" in the other.
            string = "Processional Hymn";
        } else if (position == 1) {

            string = "Lighting Candles";
        } else if (position == 2) {

            string = "While Kneeling Down";
        } else if (position == 3) {

            string = "Forgiveness";
        } else if (position == 4) {

            string = "Service";
        } else if (position == 5) {

            string = "Palm Sunday";
        } else if (position == 6) {
            string = "Mercy And Passion Week";
        } else if (position == 7) {

            string = "Easter";
        } else if (position == 8) {

            string = "God Glory And Ascension";
        } else if (position == 9) {

            string = "Holy Spirit";
        } else if (position == 10) {

            string = "Spiritual Power";
        } else if (position == 11) {

            string = "Good News";
        } else if (position == 12) {

            string = "Praises";
        } else if (position == 13) {

            string = "Glory";
        } else if (position == 14) {

            string = "Thanksgiving";
        } else if (position == 15) {

            string = "Blessing";
        } else if (position == 16) {

            string = "Harvest";
        } else if (position == 17) {

            string = "Victory";
        } else if (position == 18) {

            string = "Healing";
        } else if (position == 19) {

            string = "Baptism";
        } else if (position == 20) {

            string = "Faith";
        } else if (position == 21) {

            string = "Judgement";
        } else if (position == 22) {

            string = "The Coming of Jesus";
        } else if (position == 23) {

            string = "God's Work";
        } else if (position == 24) {

            string = "Warning";
        } else if (position == 25) {

            string = "Burial And Remembrance";
        } else if (position == 26) {

            string = "Call to Heaven";
        } else if (position == 27) {

            string = "Divine Call";
        } else if (position == 28) {

            string = "Heavenly Call";
        } else if (position == 29) {

            string = "Revelation";
        } else if (position == 30) {

            string = "House Dedication";
        } else if (position == 31) {

            string = "Divine Love";
        } else if (position == 32) {

            string = "Holy Communion";
        } else if (position == 33) {

            string = "Holy Re-Union";
        } else if (position == 34) {

            string = "Prayer";
        } else if (position == 35) {

            string = "Protection And Traveling";
        } else if (position == 36) {

            string = "Children's Songs";
        } else if (position == 37) {

            string = "Birth of Christ";
        } else if (position == 38) {

            string = "Seeking Favour From God";
        } else if (position == 39) {

            string = "Promise";
        } else if (position == 40) {

            string = "Song And Praise";
        }

        // Returns the shared field, so the title for this position replaces the one cached for the
        // previous call.
        return string;
    }


}
