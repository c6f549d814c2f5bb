/*
 * Holds the views of the row above the comments: a user avatar and name, a follow label, content
 * in a SocialTextView, post statistics and a no-result label. The fields are public and filled by
 * ButterKnife.bind in the constructor, so callers read them directly and no getters are needed.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hendraanggrian.widget.SocialTextView;
import com.ixnenex.singrecordapp.R;

/**
 * The header view holder for the comment list.
 */
public class CommentHeaderHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.ivAvatar)
  public ImageView userAvatar;
  @BindView(R.id.tvUserName)
  public TextView userNameTextView;
  @BindView(R.id.tvFollow)
  public TextView followTextView;
  @BindView(R.id.tvContent)
  public SocialTextView contentTextView;
  @BindView(R.id.tvStatisticsPost)
  public TextView statisticTextView;
  @BindView(R.id.no_result_textView)
  public TextView noResultTextView;

  public CommentHeaderHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
