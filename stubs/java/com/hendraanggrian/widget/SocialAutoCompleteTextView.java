/*
 * Stand-in for com.hendraanggrian.widget.SocialAutoCompleteTextView (SocialView, which no
 * registry serves here): a MultiAutoCompleteTextView that colours the #hashtags, @mentions and
 * hyperlinks as they are typed. The app gives it no suggestion adapters.
 */
package com.hendraanggrian.widget;

import android.content.Context;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class SocialAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    private final SocialViewHelper helper = new SocialViewHelper(this);

    public SocialAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public SocialAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public SocialAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the superclass reads attrs, and no tokenizer or suggestion adapter is set, so
        // unlike SocialView no hashtag or mention suggestions ever drop down.
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                helper.applySpans(s, false);
            }
        });
        helper.applySpans(getText(), false);
    }

    public void setMentionEnabled(boolean enabled) {
        helper.mentionEnabled = enabled;
        helper.applySpans(getText(), false);
    }
}
