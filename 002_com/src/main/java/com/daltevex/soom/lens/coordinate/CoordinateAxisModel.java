package com.daltevex.soom.lens.coordinate;

/**
 * Maps world values of an axis (world minimum to maximum) onto screen pixels (0 to the screen
 * size), optionally inverted so that the world minimum lies at the screen size.
 */
public interface CoordinateAxisModel {

    void setWorldMin(double worldMin);

    void setWorldMax(double worldMax);

    /**
     * Sets whether the world minimum maps to the end of the screen (as for a vertical axis whose
     * values grow upward).
     */
    void setWorldCoordinatesInverted(boolean inverted);

    /**
     * Sets the length of the axis in pixels.
     */
    void setScreenSize(int screenSize);

    int getScreenSize();

    /**
     * Returns the pixel of a world value.
     */
    int worldToScreen(double value);
}
