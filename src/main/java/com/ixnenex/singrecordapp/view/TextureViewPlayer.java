/*
 * Adds no behaviour to TextureView. The three constructors only pass their arguments on, so the
 * view can be built in code or inflated from XML, with or without a default style attribute.
 */
package com.ixnenex.singrecordapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The TextureView a post's video is drawn on; the player's surface is attached by its owner.
 */
public class TextureViewPlayer extends TextureView {

    public TextureViewPlayer(Context context) {
        super(context);
    }

    public TextureViewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureViewPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
