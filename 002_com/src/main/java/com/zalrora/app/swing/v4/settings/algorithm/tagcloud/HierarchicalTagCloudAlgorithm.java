/*
 * Lays out each parent's children as a word cloud. Each child becomes a SwingWord weighted by its
 * size, and words are placed largest first, moving each along a PositionIterator until it overlaps
 * no word already placed. At the root, non-leaf children are first split into squarified regions.
 * The placed words of each parent are kept in a map, and the smallest fitting scale over all
 * parents is tracked. finishLayout must run after all parents are laid out: it scales every cloud
 * by that shared scale, centres it in its region, writes node shapes, and resets the scale.
 */
package com.zalrora.app.swing.v4.settings.algorithm.tagcloud;

import com.daltevex.geom.AffineTransform;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;
import com.zalrora.AbstractAlgorithm;
import com.zalrora.Algorithm;
import com.zalrora.AlgorithmFactory;
import com.zalrora.MutableTreeMapNode;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapNode;
import com.zalrora.TreeMapWorker;
import com.zalrora.swing.tagcloud.SwingWord;
import com.zalrora.tagcloud.Orientation;
import com.zalrora.tagcloud.Point2d;
import com.zalrora.tagcloud.PositionIterator;
import com.zalrora.tagcloud.TextShape;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HierarchicalTagCloudAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {

    public enum OrientationMode {AllHorizontal, HorizontalAndVertical}


    /**
     * Scratch list rebuilt on every breadthFirstLayout call.
     */
    private final List<SwingWord> words = new ArrayList<>();
    /**
     * Keyed by parent node and filled in breadthFirstLayout; finishLayout reads it to turn layout
     * coordinates into final shapes.
     */
    private final Map<TreeMapNode, List<SwingWord>> parentNodePlacedWordsMap = new HashMap<>();
    /**
     * The word that blocked the last overlap test; it is checked first so repeated collisions with
     * the same word skip the list scan.
     */
    private SwingWord lastIntersectedWord;
    /**
     * Minimum over all parents, so every cloud uses one scale and word sizes stay comparable
     * between regions.
     */
    private double minimumScale = Double.MAX_VALUE;
    private final OrientationMode orientationMode;
    /**
     * A 1x1 image that exists only to supply the Graphics2D handed to each SwingWord.
     */
    private BufferedImage imageToHaveGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);


    private int nSubdivisions = 4;

    public HierarchicalTagCloudAlgorithm(OrientationMode orientationMode) {
        this.orientationMode = orientationMode;
    }


    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        long startMillis = System.currentTimeMillis();
        words.clear();
        List<SwingWord> placedWords = new ArrayList<>();

        // Fixed seed, so the vertical/horizontal choices in HorizontalAndVertical mode are the
        // same on every layout.
        Random random = new Random(1);
        Graphics2D g = (Graphics2D) imageToHaveGraphics.getGraphics();

        // Only the first child is tested: a leaf there means this level holds the words
        // themselves.
        boolean isLowestHierarchy = children.length > 0 && children[0] != null && children[0].hasNoChildren();
        // A parent whose toString is "root" and whose children have children is split with
        // SQUARIFIED; the words are placed later, when the children's own children are laid out.
        if (parent.toString().equals("root") && !isLowestHierarchy) {
            Algorithm algorithm = AlgorithmFactory.SQUARIFIED;
            algorithm.breadthFirstLayout(shape, parent, children, sumSizes, 4, 3, worker);
            return false;
        }

        for (MutableTreeMapNode child : children) {
            String text = child.toString();
            boolean vertical;
            switch (orientationMode) {
                case AllHorizontal:
                    vertical = false;
                    break;
                case HorizontalAndVertical:
                    vertical = random.nextBoolean();
                    break;
                default:
                    vertical = false;
                    break;
            }
            Orientation orientation;
            if (vertical)
                orientation = Orientation.Vertical;
            else
                orientation = Orientation.Horizontal;
            words.add(new SwingWord(g, text, child.getSize(), child, orientation, nSubdivisions));
        }

        // Sorting and then reversing places the words in descending natural order of SwingWord.
        Collections.sort(words);
        Collections.reverse(words);

        Point2d position = new Point2d(0, 0);
        PositionIterator positionIterator = new PositionIterator(shape);
        double totalMaximumSideLength = 0;
        lastIntersectedWord = null;
        int counter = 0;
        for (SwingWord word : words) {
            double wordWidth = word.getShapeForLayout().getBounds2D().getWidth();
            double wordHeight = word.getShapeForLayout().getBounds2D().getHeight();
            double minimumSideLength = Math.min(wordWidth, wordHeight);
            double maximumSideLength = Math.max(wordWidth, wordHeight);
            totalMaximumSideLength = Math.max(maximumSideLength, totalMaximumSideLength);
            // The step is a tenth of the word's longest side, but never less than a twentieth of
            // the longest side seen so far. After a 200-wide word, a 40-wide word steps by max(4,
            // 10) = 10.
            double stepSize = (maximumSideLength) / 10.0;
            stepSize = Math.max(stepSize, totalMaximumSideLength / 20.0);
            positionIterator.resetIterator(stepSize);
            int stepIncreaseCounter = 0;
            boolean debug = false;
            // Searches from the word's current location and advances along the iterator until no
            // placed word overlaps.
            while (newWordIntersectsPlacedWords(word, placedWords)) {
                if (stepIncreaseCounter > 100) {
                    positionIterator.doubleStepSize();
                    stepIncreaseCounter = 0;
                }
                positionIterator.getNextPosition(position);
                word.setLocation(position);
                counter++;
                stepIncreaseCounter++;
            }
            placedWords.add(word);
            counter++;
        }

        // Stored words are still in unscaled layout coordinates; finishLayout maps them into the
        // parent's shape.
        parentNodePlacedWordsMap.put(parent, placedWords);
        minimumScale = Math.min(minimumScale, getLayoutScale(shape, placedWords));

        long endMillis = System.currentTimeMillis();
        System.out.println(String.format("time: %.3f", (endMillis - startMillis) / 1000.0));

        return false;
    }

    /**
     * When the root's first child has children, each root child is a parent with its own cloud
     * inside its squarified shape. Otherwise the whole cloud belongs to root. With no children it
     * returns early and minimumScale is not reset.
     */
    public void finishLayout(Rectangle2D bounds, TreeMapModel<N, Row, Column, Color, Font> model, N root) {
        Iterable<N> childrenIterator = model.getChildren(root);

        if (!childrenIterator.iterator().hasNext()) { // There are no children
            return;
        }

        N firstChild = childrenIterator.iterator().next();
        if (firstChild == null) {
            return;
        }

        boolean firstChildIsLeaf = model.hasNoChildren(firstChild);

        if (!firstChildIsLeaf) {
            Iterable<N> secondHierarchyIterator = model.getChildren(root);
            for (N child : secondHierarchyIterator) {
                TreeMapNode secondHierarchyNode = (TreeMapNode) child;
                List<SwingWord> placedWords = parentNodePlacedWordsMap.get(secondHierarchyNode);
                createDiagramShapes(secondHierarchyNode.getShape(), minimumScale, placedWords);
            }
        } else {
            List<SwingWord> placedWords = parentNodePlacedWordsMap.get(root);
            createDiagramShapes(((TreeMapNode) root).getShape(), minimumScale, placedWords);
        }
        // Reset so that the next full layout recomputes the shared scale from scratch.
        minimumScale = Double.MAX_VALUE;
    }

    /**
     * CalculateLayoutScale
     *
     * @param domain the Surface in which the shape is to be placed
     * @return the factor which needs to be applied to the normed diagram
     */
    private double getLayoutScale(Shape domain, List<SwingWord> placedWords) {
        // The union starts from an empty rectangle at (0,0), so the diagram bounds always include
        // the origin.
        java.awt.geom.Rectangle2D diagramBoundsNormed = new java.awt.geom.Rectangle2D.Double();
        for (SwingWord placedWord : placedWords) {
            Rectangle2D b = placedWord.getShapeForLayout().getBounds2D();
            diagramBoundsNormed.add(new java.awt.geom.Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()));
        }
        Rectangle2D domainBoundsAbsolute = domain.getBounds2D();
        double domainAspect = domainBoundsAbsolute.getWidth() / domainBoundsAbsolute.getHeight();
        double diagramAspect = diagramBoundsNormed.getWidth() / diagramBoundsNormed.getHeight();
        double widthDiff = 0;
        double heightDiff = 0;
        double scale;
        // The limiting dimension sets the scale. A 400x200 domain (aspect 2) with a 100x100
        // diagram (aspect 1) is limited by height, so the scale is 200/100 = 2.
        if (diagramAspect > domainAspect) {
            // The layout is wider then the domain -> normalize using the width
            scale = domainBoundsAbsolute.getWidth() / diagramBoundsNormed.getWidth();
        } else {
            // The layout is higher (or equal aspect) the domain -> normalize using the height
            scale = domainBoundsAbsolute.getHeight() / diagramBoundsNormed.getHeight();
        }
        return scale;
    }

    private void createDiagramShapes(Shape domain, double scale, List<SwingWord> placedWords) {
        java.awt.geom.Rectangle2D diagramBoundsNormed = new java.awt.geom.Rectangle2D.Double();
        for (SwingWord placedWord : placedWords) {
            Rectangle2D b = placedWord.getShapeForLayout().getBounds2D();
            diagramBoundsNormed.add(new java.awt.geom.Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()));
        }
        Rectangle2D domainBoundsAbsolute = domain.getBounds2D();
        // Because the shared scale is no larger than this parent's own fitting scale, both
        // leftovers are non-negative and split evenly to centre the cloud. With domain x=0, width
        // 400, diagram x=0, width 100 and scale 2, the leftover is 200 and the offset x is 100.
        double widthDiff = domainBoundsAbsolute.getWidth() - diagramBoundsNormed.getWidth() * scale;
        double heightDiff = domainBoundsAbsolute.getHeight() - diagramBoundsNormed.getHeight() * scale;
        Point2d offsetAbsolute = new Point2d(domainBoundsAbsolute.getX() - diagramBoundsNormed.getX() * scale + widthDiff / 2, domainBoundsAbsolute.getY() - diagramBoundsNormed.getY() * scale + heightDiff / 2);
        boolean allInside = true;
        for (SwingWord word : placedWords) {
            Shape shape = getShape(offsetAbsolute, scale, word.getShapeForLayout());
            word.getTreeMapNode().setShape(shape);
            Rectangle2D r = shape.getBounds2D();
            // Checks whether each word's box lies within the domain; the result is only printed.
            boolean inside = domainBoundsAbsolute.contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            if (!inside)
                allInside = false;
        }
        System.out.println("All Inside: " + allInside);
    }

    public Shape getShape(Point2d offsetAbsolute, double scale, TextShape shape) {
        // Uniform scaling followed by translation: x' = scale*x + offset.x and y' = scale*y +
        // offset.y.
        AffineTransform transform = new AffineTransform(scale, 0.0, 0.0, scale, offsetAbsolute.x, offsetAbsolute.y);
        Shape transformedShape = shape.createTransformedShape(transform);
        return transformedShape;
    }

    /**
     * Tests the cached blocker first, then every other placed word, and remembers whichever one
     * overlaps.
     */
    public boolean newWordIntersectsPlacedWords(SwingWord word, List<SwingWord> placedWords) {
        if (lastIntersectedWord != null && word.intersects(lastIntersectedWord))
            return true;
        for (SwingWord placedWord : placedWords) {
            if (placedWord == lastIntersectedWord)
                continue;
            if (word.intersects(placedWord)) {
                lastIntersectedWord = placedWord;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCompatible(Shape shape) {
        return (shape instanceof Rectangle2D);
    }

    public boolean isRenderingLeafLabelsSupported() {
        return false;
    }

    @Override
    public boolean isSpaceFilling() {
        // Clouds leave gaps between words, so the parent area is not fully covered.
        return false;
    }

    @Override
    public String toString() {
        return "Hierarchical Tag Cloud";
    }
}
