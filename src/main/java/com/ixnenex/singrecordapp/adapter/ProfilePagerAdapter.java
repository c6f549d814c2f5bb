/*
 * Supplies the profile pager with three post-list fragments for one user: that user's posts, the
 * list created with TYPE_SINGING, and the shared posts. Titles come from the constructor's
 * varargs.
 */
package com.ixnenex.singrecordapp.adapter;

import android.support.v4.app.Fragment;

import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.fragment.profile.PostSharedFragment;
import com.ixnenex.singrecordapp.fragment.profile.PostUserFragment;

public class ProfilePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private String[] titles;
    private User user;

    public ProfilePagerAdapter(User user, android.support.v4.app.FragmentManager fm, String... titles) {
        super(fm);
        this.titles = titles;
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 2 have fragments and any higher position returns null. getCount,
        // however, follows the number of titles passed in.
        switch (position) {
            case 0:
                return PostUserFragment.newInstance(user);
            case 1:
                return PostUserFragment.newInstance(user, PostUserFragment.TYPE_SINGING);
            case 2:
                return PostSharedFragment.newInstance(user);
        }

        return null;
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
