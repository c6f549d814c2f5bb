/*
 * Shows a vertical list of comments inside a fragment that supports swipe-back. The list is backed
 * by the comments field, which starts empty and is handed to the adapter as is, and click
 * listeners for a comment and for its reply action are attached to that adapter. View binding has
 * to run before setupList, because setupList uses the bound RecyclerView.
 */
package com.ixnenex.singrecordapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.adapter.CommentListAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.Comment;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends BaseBackFragment {
  @BindView(R.id.list)
  RecyclerView recyclerView;
  private CommentListAdapter commentAdapter;
  List<Comment> comments = new ArrayList<>();

  public static TestFragment newInstance() {
    // The bundle is left empty, so the fragment receives no arguments.
    Bundle args = new Bundle();
    TestFragment fragment = new TestFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_test1, container, false);
    // Must come before setupList; until this runs recyclerView is still null.
    ButterKnife.bind(this, v);

    setupList();

    // Returns the view wrapped by the base class's swipe-back support rather than the bare
    // inflated layout.
    return attachToSwipeBack(v);
  }

  private void setupList() {
    commentAdapter = new CommentListAdapter(_mActivity, comments);
    commentAdapter.setCommentListener(new CommentListAdapter.OnCommentClickListener() {
      @Override
      public void onCommentClick(List<Comment> commentList, int position) {

      }
    });
    commentAdapter.setReplyListener(new CommentListAdapter.OnReplyClickListener() {
      @Override
      public void onReplyClick(List<Comment> commentList, int position) {

      }
    });


    recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
    recyclerView.setAdapter(commentAdapter);
  }
}
