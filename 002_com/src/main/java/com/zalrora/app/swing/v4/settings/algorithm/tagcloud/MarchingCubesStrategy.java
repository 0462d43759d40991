package com.zalrora.app.swing.v4.settings.algorithm.tagcloud;

/**
 * Interface to be implemented for some data representation to use the <code>MarchingCubes</code> class for
 * Marching Cubes outline extraction.
 */
public interface MarchingCubesStrategy {
    /**
     * @return The Width of the data set.
     */
    int getWidth();

    /**
     * @return The height of the data set.
     */
    int getHeight();

    /**
     * It is expected, that this method is overridden in a way, that values outside the image boundaries are
     * considered to be part of the pixel.
     *
     * @param x The pixels x position.
     * @param y The pixels y position.
     * @return Whether the pixel at the positon is a part of the data, e.g. of the font which is the argument
     * of the <code>MarchingCubes</code> class' contructor.
     */
    boolean pixelIsPart(int x, int y);
}
