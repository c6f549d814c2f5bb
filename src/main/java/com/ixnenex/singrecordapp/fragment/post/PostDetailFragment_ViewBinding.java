/*
 * Wires PostDetailFragment's fields and click handlers to the inflated layout in the form
 * ButterKnife generates. The constructor looks up each required view by id, casts it to the
 * field's type and assigns it. For the five clickable views it installs a
 * DebouncingOnClickListener that forwards to the matching click method. It keeps those five views
 * so that unbind can detach their listeners after nulling every field on the target.
 */
package com.ixnenex.singrecordapp.fragment.post;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.ixnenex.singrecordapp.R;

/**
 * One instance binds one target, and unbind may run only once.
 */
public class PostDetailFragment_ViewBinding implements Unbinder {
    private PostDetailFragment target;

    /**
     * Views that carry click listeners, held only so that unbind can remove those listeners.
     */
    private View viewComment;
    private View viewFavorite;
    private View viewBack;
    private View viewSend;
    private View viewCloseChildComment;

    /**
     * source is the root view inflated in onCreateView. A required id missing from it makes the
     * lookup throw, with the string argument naming the field or method.
     */
    public PostDetailFragment_ViewBinding(final PostDetailFragment target, View source) {
        this.target = target;

        View view;
        target.llComment = Utils.findRequiredViewAsType(source, R.id.llEnterComment, "field 'llComment'", LinearLayout.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
        target.llPostFunc = Utils.findRequiredViewAsType(source, R.id.llPostFunc, "field 'llPostFunc'", RelativeLayout.class);
        target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.slider, "field 'sliderLayout'", SliderLayout.class);
        // ivFavorite is both a bound field and a click target, so it is found once as a plain
        // View, cast for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.ivFavorite, "field 'ivFavorite' and method 'clickFavorite'");
        target.ivFavorite = Utils.castView(view, R.id.ivFavorite, "field 'ivFavorite'", ImageView.class);
        viewFavorite = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous click on any
        // bound view has been handled, so one quick double tap sends only one like request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFavorite(p0);
            }
        });
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tvFollow, "field 'tvFollow'", TextView.class);
        target.tvStatisticsPost = Utils.findRequiredViewAsType(source, R.id.tvStatisticsPost, "field 'tvStatisticsPost'", TextView.class);
        target.slidePager = Utils.findRequiredViewAsType(source, R.id.slider_pager, "field 'slidePager'", ViewPager.class);
        target.textureViewPlayer = Utils.findRequiredViewAsType(source, R.id.textureViewPlayer, "field 'textureViewPlayer'", TextureView.class);
        target.recyclerComment = Utils.findRequiredViewAsType(source, R.id.commentRecycleView, "field 'recyclerComment'", RecyclerView.class);
        target.llChildComment = Utils.findRequiredViewAsType(source, R.id.child_comment_layout, "field 'llChildComment'", LinearLayout.class);
        target.recyclerChildComment = Utils.findRequiredViewAsType(source, R.id.child_comment_recycleview, "field 'recyclerChildComment'", RecyclerView.class);
        // ivComment, ivBack, ivSend and the close icon have no fields; they are looked up only to
        // receive a listener.
        view = Utils.findRequiredView(source, R.id.ivComment, "method 'clickComment'");
        viewComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickComment(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSend, "method 'clickSend'");
        viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSend(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_child_comment_iv, "method 'clickCloseChildComment'");
        viewCloseChildComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCloseChildComment(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PostDetailFragment target = this.target;
        // target is cleared first, so a second unbind call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment outlive its view without still holding the view's
        // widgets.
        target.llComment = null;
        target.etComment = null;
        target.llPostFunc = null;
        target.sliderLayout = null;
        target.ivFavorite = null;
        target.tvContent = null;
        target.tvUserName = null;
        target.ivAvatar = null;
        target.tvFollow = null;
        target.tvStatisticsPost = null;
        target.slidePager = null;
        target.textureViewPlayer = null;
        target.recyclerComment = null;
        target.llChildComment = null;
        target.recyclerChildComment = null;

        // Removing the listeners stops the views from holding references back to the fragment.
        viewFavorite.setOnClickListener(null);
        viewFavorite = null;
        viewComment.setOnClickListener(null);
        viewComment = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSend.setOnClickListener(null);
        viewSend = null;
        viewCloseChildComment.setOnClickListener(null);
        viewCloseChildComment = null;
    }
}
