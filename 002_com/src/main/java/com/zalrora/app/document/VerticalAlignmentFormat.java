/*
 * Pairs vertical alignment codes with the labels Top, Center and Bottom through ConvertFormat, and
 * exposes one eagerly created shared instance.
 */
package com.zalrora.app.document;

import com.daltevex.format.ConvertFormat;

public class VerticalAlignmentFormat extends ConvertFormat<Integer> {
    
    private static VerticalAlignmentFormat ourInstance = new VerticalAlignmentFormat();

    public static VerticalAlignmentFormat getInstance() {
        return ourInstance;
    }

    private VerticalAlignmentFormat() {
        // Values match SwingConstants TOP, CENTER and BOTTOM
        super(new Integer[]{1, 0, 3}, new String[]{"Top", "Center", "Bottom"});
    }
}
