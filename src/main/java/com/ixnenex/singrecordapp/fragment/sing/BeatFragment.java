/*
 * Hosts the beat browser: a tab strip over a four-page pager, a search entry, and a list of Beat
 * objects kept current from the backend. onCreateView binds the views, builds the tabs and creates
 * the adapter that shares the items list. onLazyInitView then loads the first page of beats and
 * subscribes to live Beat changes, and onDestroyView removes that subscription. The fragment is
 * registered on the default EventBus from onCreate to onDestroy, and the search click opens a
 * search screen by posting an event instead of navigating itself.
 */
package com.ixnenex.singrecordapp.fragment.sing;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.BeatAdapter;
import com.ixnenex.singrecordapp.adapter.BeatPagerAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Rank;
import com.ixnenex.singrecordapp.fragment.sing.beat.SearchBeatFragment;
import com.ixnenex.singrecordapp.service.BackendClient;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.SubscriptionHandling;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BeatFragment extends BaseMainFragment {
    private final String TAG = BeatFragment.class.getSimpleName();
    @BindView(R.id.vpBeat)
    ViewPager vpBeat;
    @BindView(R.id.tbBeat)
    TabLayout tbBeat;
    ParseLiveQueryClient liveQueryClient;
    ParseQuery<Beat> beatQuery;
    SubscriptionHandling<Beat> subscription;
    @BindView(R.id.viewBottom)
    View viewBottom;
    private BeatAdapter beatAdapter;

    /**
     * Shared with beatAdapter through setItems; each change here is made on the UI thread and
     * followed by notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * offset counts the beats loaded so far and is where the next fetch starts; pageSize caps one
     * fetch at 20.
     */
    private int offset = 0;
    private int pageSize = 20;

    public static BeatFragment newInstance() {
        Bundle args = new Bundle();

        BeatFragment fragment = new BeatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beat, container, false);
        ButterKnife.bind(this, view);
        setupTabs();

        // The adapter is created here, before onLazyInitView fills items, so the first notify has
        // an adapter to reach.
        beatAdapter = new BeatAdapter(_mActivity);
        beatAdapter.setItems(items);

        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        items.clear();
        // Loads one page starting at offset. On the first run offset is 0, so up to 20 beats are
        // fetched, and if 20 come back offset becomes 20. offset grows by the count actually
        // returned, so a short page moves it less.
        List<Beat> beatFetched = BackendClient.fetchBeats(offset, pageSize);
        items.addAll(beatFetched);
        offset += beatFetched.size();
        beatAdapter.notifyDataSetChanged();

        liveQueryClient = ParseLiveQueryClient.Factory.getClient();
        beatQuery = ParseQuery.getQuery(Beat.class);
        // The query has no constraints, so the subscription covers every Beat object.
        // liveQueryClient, beatQuery and subscription are kept in fields so onDestroyView can
        // unsubscribe the same pair.
        subscription = liveQueryClient.subscribe(beatQuery);
        subscription.handleEvents(new SubscriptionHandling.HandleEventsCallback<Beat>() {
            @Override
            public void onEvents(ParseQuery<Beat> query, SubscriptionHandling.Event event, Beat object) {
                onBeatEvent(query, event, object);
            }

            public void onBeatEvent(ParseQuery<Beat> query, SubscriptionHandling.Event event, final Beat object) {
                // Only UPDATE events change the list, on the UI thread. A beat already listed is
                // replaced where it is; another is inserted at index 0, ahead of the fetched page.
                if (event == SubscriptionHandling.Event.UPDATE) {
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The match uses Beat's equals, and a replaced item keeps its
                            // position.
                            int index = items.indexOf(object);
                            if (index >= 0) {
                                items.set(index, object);
                            } else {
                                // Add the record to List
                                items.add(0, object);
                            }
                            beatAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Exceptions from unsubscribe are swallowed, including the case where onLazyInitView never
        // ran and the query fields are still null.
        try {
            liveQueryClient.unsubscribe(beatQuery, subscription);
        } catch (Exception ex) {

        }

    }

    private void setupTabs() {
        //tabs setup
        tbBeat.addTab(tbBeat.newTab());
        tbBeat.addTab(tbBeat.newTab());
        tbBeat.addTab(tbBeat.newTab());
        tbBeat.addTab(tbBeat.newTab());

        // Page titles come from the four strings in order: hot, duet, new and my songs.
        vpBeat.setAdapter(new BeatPagerAdapter(getChildFragmentManager(),
                getString(R.string.hot_beat), getString(R.string.duet_beat), getString(R.string.new_beat), getString(R.string.my_songs)));
        tbBeat.setupWithViewPager(vpBeat);
        // A limit of 4 keeps up to four pages on each side of the current one alive, which with
        // four pages means none is destroyed while swiping.
        vpBeat.setOffscreenPageLimit(4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void initMiniPlayer(Rank rank) {

    }


    @OnClick(R.id.rlSearch)
    public void clickSearch(View view) {
        EventBus.getDefault().post(new FragmentEvent(SearchBeatFragment.newInstance()));
    }

}
