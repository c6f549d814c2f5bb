/*
 * Fills each view field that RecordActivity marks with @BindView by looking up its id under a
 * given root view, and unbind later drops the reference to the activity.
 */
package com.ixnenex.singrecordapp.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class RecordActivity_ViewBinding implements Unbinder {

    /**
     * Kept only so unbind has a reference to clear.
     */
    private RecordActivity activity;

    /**
     * Every lookup is required: a missing id throws an exception naming the field. The AsType
     * variants also check the view's class, so each field's type must match the layout.
     * recordingDot, remoteLayout, rootContent, loadingLayout and countDownLayout are plain Views
     * and skip that check.
     */
    public RecordActivity_ViewBinding(RecordActivity activity, View view) {
        this.activity = activity;

        activity.vvPlayer = Utils.findRequiredViewAsType(view, R.id.vvPlayer, "field 'vvPlayer'", VideoView.class);
        activity.currentTimeTextView = Utils.findRequiredViewAsType(view, R.id.current_time_tv, "field 'currentTimeTextView'", TextView.class);
        activity.totalTimeTextView = Utils.findRequiredViewAsType(view, R.id.total_time_tv, "field 'totalTimeTextView'", TextView.class);
        activity.seekBar = Utils.findRequiredViewAsType(view, R.id.control_seek_bar, "field 'seekBar'", SeekBar.class);
        activity.recordingDot= Utils.findRequiredView(view, R.id.red_dot, "field 'recordingDot'");
        activity.remoteLayout = Utils.findRequiredView(view, R.id.remote_player, "field 'remoteLayout'");
        activity.rootContent = Utils.findRequiredView(view, R.id.content, "field 'rootContent'");
        activity.loadingLayout = Utils.findRequiredView(view, R.id.loading_layout, "field 'loadingLayout'");
        activity.loadingView = Utils.findRequiredViewAsType(view, R.id.loading_view, "field 'loadingView'", CircularProgressBar.class);
        activity.loadingTextView = Utils.findRequiredViewAsType(view, R.id.loading_textview, "field 'loadingTextView'", TextView.class);
        activity.thumbnail = Utils.findRequiredViewAsType(view, R.id.thumbnail,"field 'thumbnail'", ImageView.class);
        activity.fullScreenImageView = Utils.findRequiredViewAsType(view, R.id.imv_fullscreen,"field 'fullScreenImageView'", ImageView.class);
        activity.countDownLayout = Utils.findRequiredView(view, R.id.count_down_layout,"field 'countDownLayout'");
        activity.countDownTextView = Utils.findRequiredViewAsType(view, R.id.count_down_tv,"field 'countDownTextView'", TextView.class);
        activity.youtubeImageView = Utils.findRequiredViewAsType(view, R.id.youtubeImageView,"field 'youtubeImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Clears only this object's reference; the activity's view fields keep the views they were
        // given.
        activity = null;
    }
}
