/*
 * Feeds a pager with a user's profile post tabs. getItem builds a new fragment for each position
 * from the stored user, while the page count and the titles both come from the titles array.
 */
package com.ixnenex.singrecordapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.fragment.profile.PostDraftFragment;
import com.ixnenex.singrecordapp.fragment.profile.PostLikeFragment;
import com.ixnenex.singrecordapp.fragment.profile.PostSharedFragment;
import com.ixnenex.singrecordapp.fragment.profile.PostUserFragment;

/**
 * One page per title. The titles must be passed in the order the switch in getItem expects: user
 * posts, singing, drafts, likes, shared.
 */
public class PostPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private String[] titles;
    private User user;

    public PostPagerAdapter(User user, FragmentManager fm, String... titles) {
        super(fm);
        this.titles = titles;
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions above 4 fall back to the user-posts page, so any title beyond the fifth still
        // gets a page.
        switch (position) {
            case 0:
                return PostUserFragment.newInstance(user);
            case 1:
                return PostUserFragment.newInstance(user, PostUserFragment.TYPE_SINGING);
            case 2:
                // The drafts page is created without the user.
                return PostDraftFragment.newInstance();
            case 3:
                return PostLikeFragment.newInstance(user);
            case 4:
                return PostSharedFragment.newInstance(user);

            default:
                return PostUserFragment.newInstance(user);
        }
    }

    @Override
    public int getCount() {
        // The count follows the titles, not the five cases, so passing fewer titles hides the
        // later pages.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
