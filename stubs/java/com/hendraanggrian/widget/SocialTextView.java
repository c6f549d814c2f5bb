/*
 * Stand-in for com.hendraanggrian.widget.SocialTextView (SocialView, which no registry serves
 * here): a TextView that colours the #hashtags, @mentions and hyperlinks of its text and calls the
 * hashtag and mention click listeners with the clicked tag (without # or @).
 */
package com.hendraanggrian.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class SocialTextView extends AppCompatTextView {

    private SocialViewHelper helper;

    public SocialTextView(Context context) {
        this(context, null);
    }

    public SocialTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SocialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the superclass reads attrs; SocialView's own attributes for tag colours and for
        // which kinds of tag are shown are ignored here.
        super(context, attrs, defStyleAttr);
        helper = new SocialViewHelper(this);
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (helper == null) {
            // Called by TextView's constructor, before this view is set up.
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text != null ? text : "");
        helper.applySpans(spannable, true);
        super.setText(spannable, BufferType.SPANNABLE);
    }

    public void setMentionEnabled(boolean enabled) {
        helper.mentionEnabled = enabled;
        setText(getText());
    }

    public void setOnHashtagClickListener(Function2<? super TextView, ? super String, Unit> listener) {
        helper.hashtagListener = listener;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnMentionClickListener(Function2<? super TextView, ? super String, Unit> listener) {
        helper.mentionListener = listener;
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
