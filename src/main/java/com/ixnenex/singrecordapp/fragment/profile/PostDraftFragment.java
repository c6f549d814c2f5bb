/*
 * Lists the post drafts that PostHelper.loadDrafts returns in a vertical list, and reloads them
 * whenever a Placeholder event arrives on the default EventBus. onCreateView binds the views,
 * wires the adapter to draftList and registers with the bus; the first load waits until
 * onLazyInitView. Both reload paths empty draftList, refill it and show the empty-state text when
 * nothing came back. The bus registration lasts until onDestroy.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.PostDraftAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.event.Placeholder;
import com.ixnenex.singrecordapp.service.PostTaskParameter;
import com.ixnenex.singrecordapp.util.PostHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Использовать экземпляр фрагмента, фабричный метод для создания этого фрагмента.
 */
public class PostDraftFragment extends BaseMainFragment {
    private final String TAG = PostDraftFragment.class.getSimpleName();

    private PostDraftAdapter adapter;

    @BindView(R.id.rvList) RecyclerView rvList;
    @BindView(R.id.no_result_textView) TextView noResultTextView;
    /**
     * This list is given to the adapter once, in initAdapter. Afterwards it is only cleared and
     * refilled in place, never reassigned.
     */
    private List<PostTaskParameter> draftList = new ArrayList<>();

    public PostDraftFragment() {
      // требуется пустой публичный конструктор
    }

    /**
     * Используйте этот фабричный метод для создания нового экземпляра
     * этот фрагмент с использованием предоставленных параметров.
     *
     * @return Новый экземпляр фрагмента PostDraftFragment.
     */
    public static PostDraftFragment newInstance() {
        PostDraftFragment fragment = new PostDraftFragment();
        // The bundle stays empty, because the fragment takes no parameters.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_item, container, false);
        // Binding must come before initAdapter, which calls methods on rvList.
        ButterKnife.bind(this, view);
        initAdapter();

        // onCreateView can run again for the same instance while the registration from the first
        // run is still active, since unregister only happens in onDestroy. EventBus throws on a
        // second register of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Drafts are read only when the base class signals lazy initialisation, not during view
        // creation.
        loadDrafts();
    }

    private void initAdapter() {
        adapter = new PostDraftAdapter(_mActivity, draftList);
        rvList.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvList.setAdapter(adapter);
    }

    private void loadDrafts() {
        // The empty-state text is hidden first, so it ends up visible only when this reload finds
        // zero drafts.
        noResultTextView.setVisibility(View.INVISIBLE);
        draftList.clear();
        // The adapter is told the list is empty before the refill, so it never works with
        // positions from the old contents.
        adapter.notifyDataSetChanged();
        draftList.addAll(PostHelper.loadDrafts(getActivity()));
        if (draftList.size() == 0)
            noResultTextView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The handler has no thread mode, so EventBus delivers it on the posting thread. Work that
     * touches views and the adapter is therefore moved onto the UI thread.
     */
    @Subscribe
    public void onReceiveDraftChangeEvent(Placeholder e) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These steps repeat loadDrafts: clear, notify, refill from PostHelper, show the
                // text if the list is empty, notify again.
                noResultTextView.setVisibility(View.INVISIBLE);
                draftList.clear();
                adapter.notifyDataSetChanged();
                draftList.addAll(PostHelper.loadDrafts(getActivity()));
                if (draftList.size() == 0)
                    noResultTextView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
