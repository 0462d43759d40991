package com.zalrora;

/**
 * Places the header (the label) of a group. Labelings are named by {@link #toString()}.
 */
public interface Labeling {
    /**
     * Returns the height of the band reserved at the top of a group for its header, 0 when the header takes no
     * room of its own (none, or drawn over the children).
     *
     * @param fontSize size of the header font, in points
     */
    double getHeaderHeight(double fontSize);
}
