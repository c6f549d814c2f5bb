/*
 * Supplies the beat-list tabs to a ViewPager. getItem builds a new fragment for each fixed
 * position, while the page count and tab labels come from the titles passed to the constructor.
 */
package com.ixnenex.singrecordapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixnenex.singrecordapp.fragment.sing.beat.DuetBeatFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.HotBeatFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.MyBeatFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.NewBeatFragment;

public class BeatPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private String titles[];

    /**
     * The titles decide how many pages exist, and their order must match the switch in getItem;
     * for example, titles[1] labels the duet tab.
     */
    public BeatPagerAdapter(FragmentManager fm, String... titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return HotBeatFragment.newInstance();
            case 1:
                return DuetBeatFragment.newInstance();
            case 2:
                return NewBeatFragment.newInstance();
            case 3:
                return MyBeatFragment.newInstance();
            // Positions above 3 are reached only when more than four titles are passed, and each
            // of them gets another hot-beat fragment.
            default:
                return HotBeatFragment.newInstance();

        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
