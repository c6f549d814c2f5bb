/*
 * Stand-in for me.yokeyword.fragmentation.anim.FragmentAnimator (the Fragmentation library, which
 * no registry serves here): holds the transition animation resources of a fragment. The stand-in
 * navigator does not animate its transactions, so the values are only kept.
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {

    /**
     * Only popExit exists here; the library also has enter, exit and popEnter.
     */
    protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator setPopExit(int popExit) {
        this.popExit = popExit;
        return this;
    }
}
