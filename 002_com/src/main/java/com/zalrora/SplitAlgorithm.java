package com.zalrora;

import com.daltevex.geom.Rectangle2D;

/**
 * The split layout (Engdahl): the children, in their order, are cut into two runs of sizes as equal
 * as possible, the rectangle is cut across its longer side in proportion, and each run is laid out
 * the same way in its part.
 */
public class SplitAlgorithm<N, Row, Column, Color, Font> extends RectangularAlgorithm<N, Row, Column, Color, Font> {

    @Override
    protected void layout(Rectangle2D bounds, MutableTreeMapNode parent, MutableTreeMapNode[] children) {
        split(bounds, children, 0, children.length);
    }

    private void split(Rectangle2D bounds, MutableTreeMapNode[] children, int from, int to) {
        if (to - from == 1) {
            children[from].setShape(new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
            return;
        }
        int middle = getMiddle(children, from, to);
        double total = sumSizes(children, from, to);
        double share = total > 0 ? sumSizes(children, from, middle) / total : (middle - from) / (double) (to - from);
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        if (width >= height) {
            split(new Rectangle2D.Double(x, y, width * share, height), children, from, middle);
            split(new Rectangle2D.Double(x + width * share, y, width * (1 - share), height), children, middle, to);
        } else {
            split(new Rectangle2D.Double(x, y, width, height * share), children, from, middle);
            split(new Rectangle2D.Double(x, y + height * share, width, height * (1 - share)), children, middle, to);
        }
    }

    /**
     * Returns where children[from..to[ (at least two) is cut in two: the index, after from and
     * before to, that makes the sizes of both runs closest.
     */
    int getMiddle(MutableTreeMapNode[] children, int from, int to) {
        double half = sumSizes(children, from, to) / 2;
        double sum = children[from].getSize();
        int middle = from + 1;
        for (int i = from + 1; i < to - 1; i++) {
            double next = sum + children[i].getSize();
            if (Math.abs(next - half) >= Math.abs(sum - half)) {
                break;
            }
            sum = next;
            middle = i + 1;
        }
        return middle;
    }

    @Override
    public String toString() {
        return "Split";
    }
}
