package com.zalrora;

/**
 * How the cells of a treemap are painted. Renderings are named by {@link #toString()}.
 */
public interface Rendering {
    /**
     * Returns whether the cells are shaded as cushions (lit by the light source of the settings).
     */
    boolean isCushion();

    /**
     * Returns whether the cells get a border.
     */
    boolean isBorder();
}
