/*
 * Hosts the home screen's three-tab pager and a status bar that follows background encoding and
 * uploading. Upload progress arrives two ways: broadcasts caught by the inner receiver, and Upload
 * events on the default EventBus. Both paths update the same message text, spinner and bar
 * visibility. The receiver and the bus registration live from onCreate to onDestroy. Views are
 * bound in onCreateView, but the pager adapter is attached only in onLazyInitView. Taps on the
 * search and add-friend controls post FragmentEvent objects on the bus instead of navigating here.
 */
package com.ixnenex.singrecordapp.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.ixnenex.singrecordapp.adapter.HomePagerAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Rank;
import com.ixnenex.singrecordapp.event.Upload;
import com.ixnenex.singrecordapp.fragment.friend.FindFriendFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.SearchBeatFragment;
import com.ixnenex.singrecordapp.service.PostTaskParameter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeTabFragment extends BaseMainFragment {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vpHome)
    ViewPager vpHome;
    @BindView(R.id.viewBottom)
    View viewBottom;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.tvUploadMsg)
    TextView tvUploadMsg;
    @BindView(R.id.rlUpload)
    RelativeLayout rlUpload;
    @BindView(R.id.ivThumb)
    ImageView ivThumb;
    @BindView(R.id.ivClose)
    ImageView ivClose;

    /**
     * Set by uploadFile and read only inside that same call.
     */
    private Upload uploadState;
    /**
     * Kept so that unregisterUploadReceiver can pass the exact instance that was registered.
     */
    private UploadReceiver uploadReceiver;

    /**
     * Attaches an empty argument bundle, so the fragment takes no parameters.
     */
    public static HomeTabFragment newInstance() {
        Bundle args = new Bundle();
        HomeTabFragment fragment = new HomeTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered once per fragment, not per view, so it stays active until
        // onDestroy even while the view is recreated. The EventBus registration is paired with
        // the unregister in onDestroy the same way.
        registerUploadReceiver();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.layout_tab_home, container, false);
        ButterKnife.bind(this, view);

        // The three tabs are added blank; setupWithViewPager in onLazyInitView later rebuilds them
        // from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The titles are passed in page order: hot news, following, nearby.
        vpHome.setAdapter(new HomePagerAdapter(getChildFragmentManager(),
                getString(R.string.hot_news), getString(R.string.following), getString(R.string.nearby)));
        // Only three pages exist, so a limit of 3 keeps every page alive off screen and switching
        // tabs never tears a feed down.
        vpHome.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(vpHome);
    }

    @OnClick(R.id.ivAddFriends)
    public void clickAddFriends(View view) {
        // Wraps the new fragment in a FragmentEvent; the bus subscriber that handles it decides
        // how to show it.
        EventBus.getDefault().post(new FragmentEvent(FindFriendFragment.newInstance()));
    }

    @OnClick(R.id.etSearch)
    public void clickSearch(View view) {
        EventBus.getDefault().post(new FragmentEvent(SearchBeatFragment.newInstance()));
    }

    @OnClick(R.id.ivSearch)
    public void clickIvSearch(View view) {
        // Opens the same screen as the search field, so both controls behave alike.
        EventBus.getDefault().post(new FragmentEvent(SearchBeatFragment.newInstance()));
    }

    @OnClick(R.id.ivClose)
    public void clickCloseUpload(View view) {
        // Only hides the bar; the START broadcast or uploadFile makes it visible again.
        rlUpload.setVisibility(View.GONE);
    }

    /**
     * These action strings must match the case labels in UploadReceiver.onReceive, or a broadcast
     * is received but changes nothing.
     */
    private void registerUploadReceiver() {
        IntentFilter filters= new IntentFilter();
        filters.addAction("bluesky.karaoke.uploadservice.action.encode.complete");
        filters.addAction("bluesky.karaoke.uploadservice.action.encode.error");
        filters.addAction("bluesky.karaoke.uploadservice.action.upload.complete");
        filters.addAction("bluesky.karaoke.uploadservice.action.upload.error");
        filters.addAction("bluesky.karaoke.uploadservice.action.upload.START");

        uploadReceiver= new UploadReceiver();
        // Registered on the host activity rather than the view, so it outlives view recreation
        // until onDestroy.
        _mActivity.registerReceiver(uploadReceiver, filters);
    }

    private void unregisterUploadReceiver() {
        // unregisterReceiver throws for a receiver that is not registered; the exception is
        // swallowed so onDestroy cannot fail here.
        try {_mActivity.unregisterReceiver(uploadReceiver);} catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        unregisterUploadReceiver();
    }

    private void showUploadState() {
        tvUploadMsg.setText(R.string.uploading);
    }

    private void showDraftState() {
        tvUploadMsg.setText(R.string.saving_draft);
    }

    /**
     * An inner class, so it can write the fragment's bound views directly.
     */
    private class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Read before the switch, but only the START and upload-complete branches use it.
            final PostTaskParameter taskParameters= intent.getParcelableExtra("taskParameters");

            switch(intent.getAction()) {
                case "bluesky.karaoke.uploadservice.action.encode.complete":
                    // Finishing encoding changes nothing visible; the bar keeps its state until
                    // the upload START broadcast.
                    break;
                case "bluesky.karaoke.uploadservice.action.encode.error":
                    tvUploadMsg.setText(R.string.somethings_wrong_happened);
                    break;
                case "bluesky.karaoke.uploadservice.action.upload.START":
                    // The public flag selects the draft-saving text and its absence the uploading
                    // text; the complete branch uses the same mapping for its finish texts.
                    if (taskParameters.isPublicFlag()) {
                        tvUploadMsg.setText(R.string.saving_draft);
                    } else {
                        tvUploadMsg.setText(R.string.uploading);
                    }
                    Glide.with(_mActivity).load(taskParameters.getImagePath()).into(ivThumb);
                    pbLoading.setVisibility(View.VISIBLE);
                    rlUpload.setVisibility(View.VISIBLE);
                    // The close icon is hidden while an upload runs, so the bar cannot be
                    // dismissed mid-transfer.
                    ivClose.setVisibility(View.GONE);
                    break;
                case "bluesky.karaoke.uploadservice.action.upload.complete":
                    if (taskParameters.isPublicFlag()) {
                        tvUploadMsg.setText(R.string.saving_draft_finish);
                    } else {
                        tvUploadMsg.setText(R.string.uploading_finish);
                    }
                    // On completion the spinner goes, the close icon returns, and the whole bar is
                    // hidden in the same step as the finish text is set.
                    pbLoading.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);
                    rlUpload.setVisibility(View.GONE);
                    break;
                case "bluesky.karaoke.uploadservice.action.upload.error":
                    // Errors change only the text and leave the spinner and bar as they were.
                    tvUploadMsg.setText(R.string.somethings_wrong_happened);
                    break;
            }
        }
    }


    @Subscribe
    public void uploadFile(Upload event) {
        uploadState= event;
        if (uploadState.uploaded) {
            showDraftState();
        } else {
            showUploadState();
        }

        pbLoading.setVisibility(View.VISIBLE);
        rlUpload.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void initMiniPlayer(Rank event) {
    }

}
