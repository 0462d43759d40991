/*
 * Holds a mutable pair of int width and height, compared by value, so equal sizes hash alike and
 * print as widthxheight.
 */
package com.daltevex.common.geom;

/**
 * A width and a height in whole units (pixels).
 */
public class Dimension {
    public int width;
    public int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Dimension)) {
            return false;
        }
        Dimension other = (Dimension) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Mixes both fields so swapped sizes usually differ: 3x4 hashes to 97, 4x3 to 127.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
