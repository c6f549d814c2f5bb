/*
 * Wires ProfileUserOtherFragment to its inflated layout. The constructor looks up each required
 * view by id, assigns the fragment's fields, and attaches debounced click listeners that call the
 * fragment's click methods. The four clickable views are also held here so unbind can detach their
 * listeners. unbind clears every field it set and may be called only once; a second call throws.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ProfileUserOtherFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind. The check in unbind relies on this to detect a repeated call.
     */
    private ProfileUserOtherFragment target;

    /**
     * Kept only so unbind can remove the listeners set on these views.
     */
    private View rlFollowView;
    private View ivBgView;
    private View llFollowingView;
    private View llFollowerView;

    public ProfileUserOtherFragment_ViewBinding(final ProfileUserOtherFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type. The quoted text names the field in that error.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvSlogan = Utils.findRequiredViewAsType(source, R.id.tvSlogan, "field 'tvSlogan'", TextView.class);
        target.tlPostUser = Utils.findRequiredViewAsType(source, R.id.tlPostUser, "field 'tlPostUser'", TabLayout.class);
        target.vpPost = Utils.findRequiredViewAsType(source, R.id.vpPost, "field 'vpPost'", ViewPager.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvFollowing = Utils.findRequiredViewAsType(source, R.id.tvFollowing, "field 'tvFollowing'", TextView.class);
        target.tvFollower = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvFollower'", TextView.class);
        target.slidePager = Utils.findRequiredViewAsType(source, R.id.slider_pager, "field 'slidePager'", ViewPager.class);
        // rlFollow is both a bound field and the clickFollow target, so its view is stored twice.
        view = Utils.findRequiredView(source, R.id.rlFollow, "field 'rlFollow' and method 'clickFollow'");
        target.rlFollow = view;
        rlFollowView = view;
        // DebouncingOnClickListener lets one click through and drops further clicks that arrive
        // right after one has been handled, guarding against double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFollow(v);
            }
        });
        target.tvAddFollow = Utils.findRequiredViewAsType(source, R.id.tvAddFollow, "field 'tvAddFollow'", TextView.class);
        target.ivAddFollow = Utils.findRequiredViewAsType(source, R.id.ivAddFollow, "field 'ivAddFollow'", ImageView.class);
        target.tvPostNumber = Utils.findRequiredViewAsType(source, R.id.tvPostNumber, "field 'tvPostNumber'", TextView.class);
        target.shadowView = Utils.findRequiredView(source, R.id.ivShadow, "field 'shadowView'");
        // ivBg has no field in the fragment; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.ivBg, "method 'clickBg'");
        ivBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBg(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llFollowing, "method 'goToFollowingList'");
        llFollowingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToFollowingList(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llFollower, "method 'goToFollowedList'");
        llFollowerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToFollowedList(v);
            }
        });
    }

    public void unbind() {
        ProfileUserOtherFragment target = this.target;
        // Calling unbind twice throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment drop its references to the destroyed view
        // hierarchy.
        target.ivAvatar = null;
        target.tvName = null;
        target.tvSlogan = null;
        target.tlPostUser = null;
        target.vpPost = null;
        target.toolbar = null;
        target.tvFollowing = null;
        target.tvFollower = null;
        target.slidePager = null;
        target.rlFollow = null;
        target.tvAddFollow = null;
        target.ivAddFollow = null;
        target.tvPostNumber = null;
        target.shadowView = null;

        // Listeners are removed so the views no longer reference the fragment through target.
        rlFollowView.setOnClickListener(null);
        rlFollowView = null;

        ivBgView.setOnClickListener(null);
        ivBgView = null;

        llFollowingView.setOnClickListener(null);
        llFollowingView = null;

        llFollowerView.setOnClickListener(null);
        llFollowerView = null;
    }
}
