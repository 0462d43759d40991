/*
 * Turns each node into a SwingWord shape for the tag cloud layout. Every word is measured with one
 * off-screen Java 2D graphics, created once.
 */
package com.zalrora.swing.tagcloud;

import com.zalrora.MutableTreeMapNode;
import com.zalrora.tagcloud.Orientation;
import com.zalrora.tagcloud.TagCloudAlgorithm;
import com.zalrora.tagcloud.TextShape;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The tag cloud with words drawn in a bold sans-serif font by Java 2D.
 */
public class SwingTagCloudAlgorithm<N, Row, Column, Color, Font> extends TagCloudAlgorithm<N, Row, Column, Color, Font> {
    /**
     * Passed to SwingWord as its subdivisions, so the shorter side of the cell grid gets 2^4 = 16
     * cells.
     */
    private static final int SUBDIVISIONS = 4;

    private final Graphics2D graphics;

    public SwingTagCloudAlgorithm(OrientationMode orientationMode) {
        super(orientationMode);
        // The 1×1 image only supplies a Graphics2D whose font and rendering context shape the
        // letters.
        graphics = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY).createGraphics();
        graphics.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 12));
    }

    @Override
    protected TextShape createTextShape(MutableTreeMapNode node, Orientation orientation) {
        return new SwingWord(graphics, node.getLabelName(), node.getSize(), node, orientation, SUBDIVISIONS).getShapeForLayout();
    }
}
