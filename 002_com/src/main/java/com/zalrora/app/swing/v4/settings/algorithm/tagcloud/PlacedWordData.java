/*
 * Pairs a SwingWord with its transformed outline and tests overlap exactly by intersecting the
 * outlines as areas, not by comparing boxes.
 */
package com.zalrora.app.swing.v4.settings.algorithm.tagcloud;

import com.zalrora.swing.tagcloud.SwingWord;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class PlacedWordData {

    private GeneralPath transformedShape;
    private final SwingWord word;

    /**
     * The bounds argument is not stored; getBounds always derives the bounds from the current
     * shape.
     */
    public PlacedWordData(GeneralPath transformedShape, Rectangle2D bounds, SwingWord word) {
        this.transformedShape = transformedShape;
        this.word = word;
    }

    public Rectangle2D getBounds() {
        return transformedShape.getBounds2D();
    }

    /**
     * Builds two new Areas on every call; shapes that only touch share no area, so they do not
     * count as intersecting.
     */
    public boolean intersects(PlacedWordData otherWord) {
        Area thisArea = new Area(transformedShape);
        Area otherArea = new Area(otherWord.getTransformedShape());

        thisArea.intersect(otherArea);
        return !thisArea.isEmpty();
    }

    public GeneralPath getTransformedShape() {
        return transformedShape;
    }

    public SwingWord getWord() {
        return word;
    }

    /**
     * Replacing the shape changes what later getBounds and intersects calls see.
     */
    public void setTransformedShape(GeneralPath transformedShape) {
        this.transformedShape = transformedShape;
    }
}
