/*
 * Lays out 60 circles of random size inside a 400x300 rectangle with CirclePackingAlgorithm. It
 * checks that each circle lies within the circle inscribed in that rectangle and that no two
 * circles overlap.
 */
package com.zalrora;

import com.daltevex.geom.Ellipse2D;
import com.daltevex.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertTrue;

class CirclePackingAlgorithmTest {

    @Test
    void circlesStayApartAndInsideTheParent() {
        // A fixed seed gives the same sizes on every run.
        Random random = new Random(7);
        TestNode[] nodes = new TestNode[60];
        for (int i = 0; i < nodes.length; i++) {
            // Sizes range from 1 up to just under 101.
            nodes[i] = new TestNode(1 + random.nextDouble() * 100, "");
        }
        Rectangle2D parent = new Rectangle2D.Double(10, 20, 400, 300);
        new CirclePackingAlgorithm<>().breadthFirstLayout(parent, null, nodes, 0, 4, 3, null);

        // Half the shorter side of 400x300, around the centre (10+200, 20+150) = (210, 170).
        double radius = 150;
        for (int i = 0; i < nodes.length; i++) {
            Ellipse2D a = (Ellipse2D) nodes[i].getShape();
            double r = a.getWidth() / 2;
            // The ellipse's x and y are the corner of its bounding box, so its centre is at x + r,
            // y + r.
            assertTrue(Math.hypot(a.getX() + r - 210, a.getY() + r - 170) + r <= radius + 1e-6, "circle " + i + " leaves the parent's circle");
            for (int j = 0; j < i; j++) {
                Ellipse2D b = (Ellipse2D) nodes[j].getShape();
                double s = b.getWidth() / 2;
                // Touching circles pass; the 1e-6 allows for rounding.
                assertTrue(Math.hypot(a.getX() + r - b.getX() - s, a.getY() + r - b.getY() - s) >= r + s - 1e-6, "circles " + i + " and " + j + " overlap");
            }
        }
    }
}
