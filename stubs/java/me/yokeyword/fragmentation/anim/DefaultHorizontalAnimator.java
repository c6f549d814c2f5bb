/*
 * Stand-in for me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator (the Fragmentation
 * library, which no registry serves here): the horizontal transition set. Transitions are not
 * animated by the stand-in navigator, so it carries no animation resources.
 */
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {

    /**
     * Empty here; the library's constructor sets the horizontal slide animation resources.
     */
    public DefaultHorizontalAnimator() {
    }
}
