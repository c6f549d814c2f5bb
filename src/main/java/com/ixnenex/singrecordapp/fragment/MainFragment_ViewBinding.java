/*
 * Connects MainFragment's @BindView fields and @OnClick methods to the views of its inflated
 * layout; ButterKnife.bind(this, view) in MainFragment.onCreateView creates it. The constructor
 * looks up each required view, casts it into the target's field and attaches a debouncing click
 * listener that forwards to the matching method. The three clickable views are kept so unbind can
 * detach their listeners and clear every field it set.
 */
package com.ixnenex.singrecordapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    private View playPauseView;
    private View miniPlayerView;
    private View closeView;

    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws, naming the field or method in its message, if the id is
        // missing from the layout, so a layout without one of these views fails at bind time
        // rather than later with a null field.
        target.pbSeekbar = Utils.findRequiredViewAsType(source, R.id.pbSeekbar, "field 'pbSeekbar'", ProgressBar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
        target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
        // ivPlayPause is both a field and a click target, so it is looked up once and the same
        // view is cast and given the listener.
        view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'clickPlayPause'");
        target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
        playPauseView = view;
        // DebouncingOnClickListener ignores a rapid repeat click, so one tap reaches
        // clickPlayPause only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickPlayPause(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlMiniPlayer, "field 'rlMiniPlayer' and method 'clickMiniPlayer'");
        target.rlMiniPlayer = Utils.castView(view, R.id.rlMiniPlayer, "field 'rlMiniPlayer'", RelativeLayout.class);
        miniPlayerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMiniPlayer(clicked);
            }
        });
        // ivClose has no field in MainFragment; it is only wired to stopPlayer.
        view = Utils.findRequiredView(source, R.id.ivClose, "method 'stopPlayer'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.stopPlayer(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // Unbinding twice is an error: the first call sets target to null, so a second one throws
        // here.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.pbSeekbar = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.ivThumb = null;
        target.ivPlayPause = null;
        target.rlMiniPlayer = null;

        // Listeners are removed so the views no longer reference this binding or, through it, the
        // fragment.
        playPauseView.setOnClickListener(null);
        playPauseView = null;
        miniPlayerView.setOnClickListener(null);
        miniPlayerView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
