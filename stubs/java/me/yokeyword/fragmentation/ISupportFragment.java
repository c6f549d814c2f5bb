/*
 * Stand-in for me.yokeyword.fragmentation.ISupportFragment (the Fragmentation library, which no
 * registry serves here): the fragment type that the navigator's load, start and show calls take,
 * with the launch modes of start(fragment, launchMode). SupportFragment is its implementation.
 */
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /** Always pushes a new instance. */
    int STANDARD = 0;
    /** Reuses the top of the stack when it is of the same class (it gets onNewBundle). */
    int SINGLETOP = 1;
    /** Reuses the stacked instance of the same class, popping what lies above it (onNewBundle). */
    int SINGLETASK = 2;
}
