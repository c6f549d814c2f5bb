/*
 * Stand-in for com.hendraanggrian.widget.SocialEditText (SocialView, which no registry serves
 * here): an EditText that colours the #hashtags, @mentions and hyperlinks as they are typed and
 * returns them (tags without # or @) from getHashtags, getMentions and getHyperlinks.
 */
package com.hendraanggrian.widget;

import android.content.Context;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.List;

public class SocialEditText extends AppCompatEditText {

    private final SocialViewHelper helper = new SocialViewHelper(this);

    public SocialEditText(Context context) {
        this(context, null);
    }

    public SocialEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public SocialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the superclass reads attrs; SocialView's own attributes for tag colours and for
        // which kinds of tag are shown are ignored here.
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

    public List<String> getHashtags() {
        return helper.getHashtags();
    }

    public List<String> getMentions() {
        return helper.getMentions();
    }

    public List<String> getHyperlinks() {
        return helper.getHyperlinks();
    }
}
