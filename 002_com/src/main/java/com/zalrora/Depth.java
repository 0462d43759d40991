package com.zalrora;

/**
 * Which levels of the tree are shown. Depths are named by {@link #toString()}.
 */
public interface Depth {
    /**
     * Returns whether nodes at this depth are shown (depth 1 = the children of the current root).
     */
    boolean display(int depth);
}
