package com.daltevex.geo.model;

import java.awt.Shape;
import java.util.List;

/**
 * The areas of a map.
 */
public interface GeoModel {

    /**
     * Returns the outlines of the areas in world coordinates: x is the longitude, y the latitude
     * (growing northward).
     */
    List<Shape> getShapes();
}
