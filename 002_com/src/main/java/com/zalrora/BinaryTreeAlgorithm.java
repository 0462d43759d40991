package com.zalrora;

/**
 * The binary tree layout: the children, in their order, are cut in two runs of the same number of
 * children, the rectangle is cut across its longer side in proportion to their sizes, and each run
 * is laid out the same way, as in a balanced binary tree.
 */
public class BinaryTreeAlgorithm<N, Row, Column, Color, Font> extends SplitAlgorithm<N, Row, Column, Color, Font> {

    @Override
    int getMiddle(MutableTreeMapNode[] children, int from, int to) {
        return from + (to - from) / 2;
    }

    @Override
    public String toString() {
        return "Binary Tree";
    }
}
