/*
 * Supplies the notification screen's pager with one fragment per tab. Page titles come from the
 * constructor's varargs.
 */
package com.ixnenex.singrecordapp.adapter;

import android.support.v4.app.Fragment;

import com.ixnenex.singrecordapp.fragment.notification.NotificationCollabsFragment;
import com.ixnenex.singrecordapp.fragment.notification.NotificationFollowingFragment;
import com.ixnenex.singrecordapp.fragment.notification.NotificationMeFragment;
import com.ixnenex.singrecordapp.fragment.notification.NotificationSystemFragment;

public class NotificationPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private String[] titles;

    public NotificationPagerAdapter(android.support.v4.app.FragmentManager fm, String... titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to fixed fragment classes and any higher position returns null.
        // Passing more than four titles would therefore create pages with no fragment.
        if(position == 0) {
            return NotificationMeFragment.newInstance();
        } else if(position == 1) {
            return NotificationFollowingFragment.newInstance();
        } else if (position == 2){
            return NotificationCollabsFragment.newInstance();
        }else if (position == 3){
            return NotificationSystemFragment.newInstance();
        }

        return null;
    }

    @Override
    public int getCount() {
        // The page count comes from the title array, not from the fragments that getItem can
        // build.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
