/*
 * Supplies home-screen tabs to a ViewPager. It builds a fresh fragment for positions 0 to 2 and a
 * TestFragment for any later position, with the page count and labels taken from the constructor's
 * titles.
 */
package com.ixnenex.singrecordapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixnenex.singrecordapp.TestFragment;
import com.ixnenex.singrecordapp.fragment.home.FollowTabFragment;
import com.ixnenex.singrecordapp.fragment.home.HotFeedFragment;
import com.ixnenex.singrecordapp.fragment.home.NearbyTabFragment;

public class HomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private String titles[];

    public HomePagerAdapter(FragmentManager fm, String... titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) return HotFeedFragment.newInstance();
        if (position == 1) return FollowTabFragment.newInstance();
        if (position == 2) return NearbyTabFragment.newInstance();
        // Reached for positions 3 and above, which exist only when more than three titles are
        // given.
        return TestFragment.newInstance();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the titles directly, so the position has to stay below titles.length, the value
        // getCount reports.
        return titles[position];
    }
}
