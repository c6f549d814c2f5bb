/*
 * Abstract base for main fragments of the Fragmentation library, giving each instance its own new
 * User.
 */
package com.ixnenex.singrecordapp.base;

import com.ixnenex.singrecordapp.entity.User;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseMainFragment extends SupportFragment {
    public User user = new User();

    private long lastClickTime = 0L;

}
