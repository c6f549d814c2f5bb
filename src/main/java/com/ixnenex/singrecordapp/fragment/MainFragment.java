/*
 * Hosts the app's five bottom tabs and a mini player bar. The tab bar's positions 0 to 4 index the
 * fragments array, so selecting a tab shows that child and hides the previous one, while
 * reselecting a tab posts an Index event. Through EventBus, which it joins in onCreate, it does
 * three things: it starts fragments sent as FragmentEvent, it reacts to Rank values by opening the
 * player detail screen, refreshing or hiding the mini player and syncing the play icon, and it
 * returns to the home tab on a Counter of 1. The mini player's progress bar is driven by a
 * Runnable that re-posts itself on a Handler every 300 ms and reads the MediaPlayer held by
 * PlayerManager.
 */
package com.ixnenex.singrecordapp.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.event.Counter;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Index;
import com.ixnenex.singrecordapp.event.Rank;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.fragment.discovery.DiscoveryFragment;
import com.ixnenex.singrecordapp.fragment.home.HomeTabFragment;
import com.ixnenex.singrecordapp.fragment.notification.NotificationFragment;
import com.ixnenex.singrecordapp.fragment.post.PlayerDetailFragment;
import com.ixnenex.singrecordapp.fragment.profile.ProfileFragment;
import com.ixnenex.singrecordapp.fragment.sing.BeatFragment;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.view.BottomBar;
import com.ixnenex.singrecordapp.view.BottomBarTab;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends SupportFragment {
    private final String tag = MainFragment.class.getSimpleName();
    private BottomBar bottomBar;
    /**
     * One slot per bottom tab, in the order the tabs are added in initBottomBar; filled in
     * onActivityCreated and set to null in onDestroy.
     */
    private SupportFragment[] fragments = new SupportFragment[5];
    @BindView(R.id.ivThumb) ImageView ivThumb;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvDesc) TextView tvDesc;
    @BindView(R.id.ivPlayPause) ImageView ivPlayPause;
    @BindView(R.id.pbSeekbar) ProgressBar pbSeekbar;
    @BindView(R.id.rlMiniPlayer) RelativeLayout rlMiniPlayer;
    /**
     * Replaced by PlayerManager's player in updateMiniPlayer; progressUpdater reads whichever
     * instance this field holds at each tick.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Both the periodic post of progressUpdater and its removal go through this one handler, which
     * is what lets removeCallbacks cancel the loop.
     */
    private Handler handler = new Handler();

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        com.ixnenex.singrecordapp.util.StatusBarUtil.setAlpha(_mActivity, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initBottomBar(view);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the home tab already exists as a child, for example after the activity is recreated,
        // the five existing instances are looked up so none is added twice; otherwise all five are
        // created and loaded into the container with index 0 shown.
        SupportFragment firstFragment = findChildFragment(HomeTabFragment.class);
        if (firstFragment == null) {
            fragments[0] = HomeTabFragment.newInstance();
            fragments[1] = DiscoveryFragment.newInstance();
            fragments[2] = BeatFragment.newInstance();
            fragments[3] = NotificationFragment.newInstance();
            fragments[4] = ProfileFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_tab_container, 0, fragments[0], fragments[1], fragments[2], fragments[3], fragments[4]);
        } else {
            fragments[0] = firstFragment;
            fragments[1] = findChildFragment(DiscoveryFragment.class);
            fragments[2] = findChildFragment(BeatFragment.class);
            fragments[3] = findChildFragment(NotificationFragment.class);
            fragments[4] = findChildFragment(ProfileFragment.class);
        }
    }

    private void initBottomBar(final View view) {
        bottomBar = (BottomBar) view.findViewById(R.id.bottomBar);
        // The order of these calls defines the positions used by fragments[]: 0 home, 1 discover,
        // 2 sing (no label), 3 notification, 4 me.
        bottomBar
                .addItem(new BottomBarTab(_mActivity, R.drawable.ic_home, R.drawable.ic_home_active, getString(R.string.home)))
                .addItem(new BottomBarTab(_mActivity, R.drawable.ic_discover, R.drawable.ic_discover_active, getString(R.string.discover)))
                .addItem(new BottomBarTab(_mActivity, R.drawable.sing, R.drawable.sing_active, ""))
                .addItem(new BottomBarTab(_mActivity, R.drawable.ic_notification, R.drawable.ic_notification_active, getString(R.string.notification)))
                .addItem(new BottomBarTab(_mActivity, R.drawable.ic_me, R.drawable.ic_me_active, getString(R.string.me)));
        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Example: moving from discover to notification gives position 3 and prePosition
                // 1, so fragments[3] is shown and fragments[1] hidden.
                showHideFragment(fragments[position], fragments[prePosition]);
            }
            @Override public void onTabUnselected(int position) { }
            @Override
            public void onTabReselected(int position) {
                // Reselecting the active tab only broadcasts its position; whatever subscribes to
                // Index decides what to do with it.
                EventBus.getDefault().post(new Index(position));
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Fills the mini player from PlayerManager's current post and hooks its MediaPlayer. The bar
     * is made visible even when there is no current post, in which case the texts and thumbnail
     * keep their previous values. Any exception here, for example from a post without a user, is
     * logged and hides the bar instead.
     */
    private void updateMiniPlayer(){
        pbSeekbar.setProgress(0);
        try {
            Post currentPost = PlayerManager.getCurrentPost();
            rlMiniPlayer.setVisibility(View.VISIBLE);
            if (currentPost != null) {
                tvTitle.setText(currentPost.getTitle());
                tvDesc.setText(currentPost.getUser().getName());
                if (TextUtils.isEmpty(currentPost.getThumbnail())){
                    ivThumb.setImageDrawable(getResources().getDrawable(R.drawable.bg_post_defaut));
                } else {
                    Glide.with(_mActivity).load(AppUtils.getImageUrl(currentPost.getThumbnail())).into(ivThumb);
                }
            }
            // From here on progressUpdater reads the shared player, and the completion listener
            // set next replaces any listener already on it.
            mediaPlayer = PlayerManager.getMediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mediaPlayer) {
                    // 5000 is the bar's full scale, as in progressUpdater, so completion shows a
                    // full bar; the loop is removed so a later tick cannot overwrite it.
                    pbSeekbar.setProgress(5000);
                    handler.removeCallbacks(progressUpdater);
                    ivPlayPause.setImageResource(R.drawable.ic_play2);
                }
            });
            // Starts the loop, which keeps re-posting itself every 300 ms until its callbacks are
            // removed or a tick throws.
            _mActivity.runOnUiThread(progressUpdater);
        } catch (Exception e) {
            Log.e(tag, e.toString());
            rlMiniPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * One tick of the progress loop. Example: at 90,000 ms of a 180,000 ms song the bar gets
     * 90,000 * 5000 / 180,000 = 2,500, half way. If a call throws (a zero duration makes the
     * division throw), the catch skips postDelayed and the loop stops until something posts it
     * again.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null) {
                    // progress bar runs from 0 to 5000; long math keeps long songs from overflowing
                    int progress = (int) ((mediaPlayer.getCurrentPosition() * 5000L) / mediaPlayer.getDuration());
                    pbSeekbar.setProgress(progress);
                }
                // Re-posted even while mediaPlayer is null, so the loop keeps running until a
                // player is set.
                handler.postDelayed(this, 300);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
    };

    @OnClick({R.id.rlMiniPlayer})
    public void clickMiniPlayer(View view){
        start(PlayerDetailFragment.newInstance(), 1);
    }

    @OnClick({R.id.ivPlayPause})
    public void clickPlayPause(View view){
        // Does nothing when PlayerManager has no player; otherwise the icon is switched to the new
        // state before pausing or starting.
        if (PlayerManager.hasPlayer()){
            if (PlayerManager.isPlaying()){
                ivPlayPause.setImageResource(R.drawable.ic_play2);
                PlayerManager.pause();
            } else {
                ivPlayPause.setImageResource(R.drawable.ic_pause);
                PlayerManager.start();
            }
        }
    }

    @OnClick({R.id.ivClose})
    public void stopPlayer(View view){
        // Only stops playback; this method does not hide the mini player, which in this class
        // happens only for a Rank of 5 or a failing updateMiniPlayer.
        PlayerManager.stop();
    }


    @Subscribe
    public void startBrotherFragment(FragmentEvent event) {
        // Receives fragments posted as FragmentEvent by other screens, such as DiscoveryFragment's
        // buttons, and starts them on top of this fragment; only PlayerDetailFragment gets the
        // start mode argument 2, the same one onPlayerEvent uses.
        if (event.fragment instanceof PlayerDetailFragment){
            start(event.fragment, 2);
        }else {
            start(event.fragment);
        }
    }

    @Subscribe
    public void onPlayerEvent(Rank rank){
        // Only values 0, 1, 5 and 3 act. 0 opens the detail screen and refreshes the mini player,
        // 1 (prepared, the duration is known) restarts the progress loop, 5 hides the mini
        // player, and 3 syncs the icon with PlayerManager. Any other value is ignored.
        if (rank.getValue() == 0){
            start(PlayerDetailFragment.newInstance(), 2);
            updateMiniPlayer();
        }
        else if (rank.getValue() == 1){
            // Removing before posting keeps a single copy of the loop running even if one was
            // already scheduled.
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        }
        else {
            if (rank.getValue() == 5){
                rlMiniPlayer.setVisibility(View.GONE);
            } else {
                if (rank.getValue() == 3){
                    if (PlayerManager.isPlaying()){
                        ivPlayPause.setImageResource(R.drawable.ic_pause);
                    } else {
                        ivPlayPause.setImageResource(R.drawable.ic_play2);
                    }
                }
            }
        }
    }

    @Subscribe
    public void closeFragment(Counter event) {
        // Any other count is ignored; 1 selects the home tab in the bar and shows fragments[0].
        if (event.count == 1) {
            bottomBar.setCurrentItem(0);
            showHideFragment(fragments[0]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, events are no longer delivered to this fragment.
        EventBus.getDefault().unregister(this);
        // Releases the five child fragment references held since onActivityCreated.
        fragments = null;
    }
}
