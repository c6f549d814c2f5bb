/*
 * Part of the stand-in for SocialView (com.hendraanggrian.widget, which no registry serves here):
 * what SocialTextView, SocialEditText and SocialAutoCompleteTextView share. It finds #hashtags,
 * @mentions and hyperlinks in a text, colours them (ForegroundColorSpan) and, for text views,
 * makes hashtags and mentions clickable (ClickableSpan) with the tag, without its # or @, handed
 * to the view's listener.
 */
package com.hendraanggrian.widget;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class SocialViewHelper {

    // A tag starts at the beginning of the text or after a character that cannot be part of a
    // word, so e-mail addresses and "a#b" hold no tag. Group 1 is the tag without its prefix.
    static final Pattern HASHTAG = Pattern.compile("(?<![\\p{L}\\p{N}_#@])#([\\p{L}\\p{N}_]+)");
    static final Pattern MENTION = Pattern.compile("(?<![\\p{L}\\p{N}_#@])@([\\p{L}\\p{N}_]+)");

    final TextView view;
    boolean mentionEnabled = true;
    Function2<? super TextView, ? super String, Unit> hashtagListener;
    Function2<? super TextView, ? super String, Unit> mentionListener;

    SocialViewHelper(TextView view) {
        this.view = view;
    }

    List<String> getHashtags() {
        return find(HASHTAG, 1);
    }

    List<String> getMentions() {
        return mentionEnabled ? find(MENTION, 1) : new ArrayList<String>();
    }

    List<String> getHyperlinks() {
        return find(Patterns.WEB_URL, 0);
    }

    /** The distinct matches in the view's text, in order of their first appearance. */
    private List<String> find(Pattern pattern, int group) {
        Set<String> found = new LinkedHashSet<>();
        Matcher matcher = pattern.matcher(view.getText());
        while (matcher.find()) {
            found.add(matcher.group(group));
        }
        return new ArrayList<>(found);
    }

    /** Replaces the spans this helper put on the text with spans for its current tags. */
    void applySpans(Spannable text, boolean clickable) {
        for (Object span : text.getSpans(0, text.length(), TagColorSpan.class)) {
            text.removeSpan(span);
        }
        for (Object span : text.getSpans(0, text.length(), TagClickSpan.class)) {
            text.removeSpan(span);
        }
        // Hashtags, mentions and hyperlinks all take the view's default link colour here, whereas
        // SocialView gives each kind its own colour, set by attribute or setter.
        int color = view.getLinkTextColors().getDefaultColor();
        mark(text, HASHTAG, color, clickable, true);
        if (mentionEnabled) {
            mark(text, MENTION, color, clickable, false);
        }
        // Hyperlinks are only coloured and never clickable here, though SocialView also offers a
        // hyperlink click listener.
        mark(text, Patterns.WEB_URL, color, false, false);
    }

    private void mark(Spannable text, Pattern pattern, int color, boolean clickable,
            boolean hashtag) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            text.setSpan(new TagColorSpan(color), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (clickable) {
                text.setSpan(new TagClickSpan(matcher.group(1), hashtag), matcher.start(),
                        matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static final class TagColorSpan extends ForegroundColorSpan {
        TagColorSpan(int color) {
            super(color);
        }
    }

    private final class TagClickSpan extends ClickableSpan {
        private final String tag;
        private final boolean hashtag;

        TagClickSpan(String tag, boolean hashtag) {
            this.tag = tag;
            this.hashtag = hashtag;
        }

        @Override
        public void onClick(View widget) {
            Function2<? super TextView, ? super String, Unit> listener =
                    hashtag ? hashtagListener : mentionListener;
            if (listener != null) {
                listener.invoke(view, tag);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour comes from TagColorSpan; no underline.
        }
    }
}
