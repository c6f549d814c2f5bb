/*
 * Wraps a fragment for EventBus subscribers to display; post stays null unless it is assigned
 * after construction.
 */
package com.ixnenex.singrecordapp.event;

import com.ixnenex.singrecordapp.entity.Post;

import me.yokeyword.fragmentation.SupportFragment;

public class FragmentEvent {
    public SupportFragment fragment;
    public Post post;

    public FragmentEvent(SupportFragment fragment) {
        this.fragment = fragment;
    }
}
