/*
 * Converts world values of one axis to pixels through a linear scale kept in a cached factor. Each
 * setter that changes the world range or the screen size calls update to recompute the factor,
 * while inversion is applied only at conversion time and needs no recompute.
 */
package com.daltevex.soom.lens.coordinate;

/**
 * A coordinate axis that keeps the scale factor between world and screen, recomputing it only when
 * the world range or the screen size changes.
 */
public class OptimizedCoordinateAxisModel implements CoordinateAxisModel {

    private double worldMin;
    private double worldMax;
    private boolean inverted;
    private int screenSize;
    /**
     * Pixels per world unit; 0 until a screen size is set, and 0 whenever the world range is empty
     * or reversed, which maps every value to pixel 0.
     */
    private double factor;

    public OptimizedCoordinateAxisModel(double worldMin, double worldMax) {
        this.worldMin = worldMin;
        this.worldMax = worldMax;
        update();
    }

    @Override
    public void setWorldMin(double worldMin) {
        this.worldMin = worldMin;
        update();
    }

    @Override
    public void setWorldMax(double worldMax) {
        this.worldMax = worldMax;
        update();
    }

    @Override
    public void setWorldCoordinatesInverted(boolean inverted) {
        this.inverted = inverted;
    }

    @Override
    public void setScreenSize(int screenSize) {
        this.screenSize = screenSize;
        update();
    }

    @Override
    public int getScreenSize() {
        return screenSize;
    }

    @Override
    public int worldToScreen(double value) {
        // E.g. world 0 to 10 on 200 pixels gives factor 20, so 2.5 maps to 50, or 150 when
        // inverted.
        int screen = (int) Math.round((value - worldMin) * factor);
        return inverted ? screenSize - screen : screen;
    }

    private void update() {
        factor = worldMax > worldMin ? screenSize / (worldMax - worldMin) : 0;
    }
}
