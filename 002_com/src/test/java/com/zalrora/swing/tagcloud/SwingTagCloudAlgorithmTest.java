/*
 * Lays out twenty weighted words in a 400 by 300 rectangle and checks that no two word shapes
 * overlap. Each node's shape is converted to an AWT Area, and every pair of Areas is intersected.
 */
package com.zalrora.swing.tagcloud;

import com.daltevex.geom.PathIterator;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;
import com.zalrora.TestNode;
import com.zalrora.tagcloud.TagCloudAlgorithm;
import org.junit.jupiter.api.Test;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

import static org.junit.jupiter.api.Assertions.assertTrue;

class SwingTagCloudAlgorithmTest {

    /**
     * Copies the path segments into a non-zero-winding Path2D so AWT can intersect the shapes; any
     * segment type other than move, line or cubic is treated as a close.
     */
    private static Area area(Shape shape) {
        Path2D.Double path = new Path2D.Double(Path2D.WIND_NON_ZERO);
        double[] c = new double[6];
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO -> path.moveTo(c[0], c[1]);
                case PathIterator.SEG_LINETO -> path.lineTo(c[0], c[1]);
                case PathIterator.SEG_CUBICTO -> path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                default -> path.closePath();
            }
        }
        return new Area(path);
    }

    @Test
    void wordsDoNotOverlap() {
        String[] words = {"treemap", "size", "color", "label", "group", "layout", "cloud", "word", "spiral", "font",
                "area", "node", "leaf", "root", "depth", "nest", "order", "value", "tag", "shape"};
        TestNode[] nodes = new TestNode[words.length];
        for (int i = 0; i < words.length; i++) {
            // Weights fall from 20/210 to 1/210 of 120000, so they sum to exactly 400 * 300, the
            // area passed to the layout.
            nodes[i] = new TestNode(400.0 * 300 * (words.length - i) / 210, words[i]);
        }
        new SwingTagCloudAlgorithm<>(TagCloudAlgorithm.OrientationMode.HorizontalAndVertical)
                .breadthFirstLayout(new Rectangle2D.Double(0, 0, 400, 300), null, nodes, 400 * 300, 4, 3, null);

        for (int i = 0; i < nodes.length; i++) {
            // Comparing with j < i only tests each unordered pair once, 190 pairs for twenty
            // words.
            for (int j = 0; j < i; j++) {
                Area overlap = area(nodes[i].getShape());
                overlap.intersect(area(nodes[j].getShape()));
                // The intersection is empty when the shapes share no area, so shapes that only
                // touch at an edge still pass.
                assertTrue(overlap.isEmpty(), words[i] + " overlaps " + words[j]);
            }
        }
    }
}
