/*
 * Base class for swipe-back fragments: each instance gets its own new User, and once the activity
 * is created the parallax offset is set to 0.5.
 */
package com.ixnenex.singrecordapp.base;

import android.os.Bundle;

import com.ixnenex.singrecordapp.entity.User;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public class BaseBackFragment extends SwipeBackFragment {
    public User user = new User();
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setParallaxOffset(0.5f);
    }
}
