/*
 * Shows the notification screen: a tab strip tied to a pager of two lists, and two rows that ask
 * for the System or Collabs list to be opened by posting a FragmentEvent on the default EventBus.
 * Views are bound in onCreateView, but the pager gets its adapter only in onLazyInitView, so its
 * pages are made when that callback runs rather than when the layout is inflated. The click
 * handlers only post events; whichever subscriber receives FragmentEvent does the navigation.
 */
package com.ixnenex.singrecordapp.fragment.notification;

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
import com.ixnenex.singrecordapp.adapter.NotificationPagerAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.event.FragmentEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Notification tab. The pager holds the Me and Following lists; the System and Collabs rows open
 * their lists as screens above the main one.
 */
public class NotificationFragment extends BaseMainFragment {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vpNotification)
    ViewPager vpNotification;

    /**
     * The arguments Bundle is empty; nothing in this class reads it back.
     */
    public static NotificationFragment newInstance() {
        Bundle args = new Bundle();
        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Two titles, so the pager shows only NotificationPagerAdapter's first two pages.
        vpNotification.setAdapter(new NotificationPagerAdapter(getChildFragmentManager(),
                getString(R.string.me), getString(R.string.following)));
        // setupWithViewPager makes one tab per adapter page and takes each tab's text from the
        // page titles, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(vpNotification);
    }

    @OnClick(R.id.llNotificationSystem)
    public void clickNotificationSystem(View view) {
        // A new fragment is built on every tap, so two taps post two separate events.
        EventBus.getDefault().post(new FragmentEvent(NotificationSystemFragment.newInstance()));
    }

    @OnClick(R.id.llNotificationCollabs)
    public void clickNotificationCollabs(View view) {
        EventBus.getDefault().post(new FragmentEvent(NotificationCollabsFragment.newInstance()));
    }
}
