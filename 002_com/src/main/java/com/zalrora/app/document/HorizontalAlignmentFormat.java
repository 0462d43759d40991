/*
 * Converts between the alignment integers 2, 0 and 4 and the names Left, Center and Right, pairing
 * the two arrays by position; one shared instance serves every combo box.
 */
package com.zalrora.app.document;

import com.daltevex.format.ConvertFormat;

/**
 * Format for horizontal alignment.
 */
public class HorizontalAlignmentFormat extends ConvertFormat<Integer> {

    private static HorizontalAlignmentFormat ourInstance = new HorizontalAlignmentFormat();

    public static HorizontalAlignmentFormat getInstance() {
        return ourInstance;
    }

    private HorizontalAlignmentFormat() {
        super(new Integer[] {2, 0, 4}, new String[] {"Left", "Center", "Right"});
    }
}
