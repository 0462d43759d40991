package com.daltevex.layoutmanager;

/**
 * Lays out the components from top to bottom, as {@link ProportionalLayoutManager} says.
 */
public class VerticalProportionalLayoutManager extends ProportionalLayoutManager {

    public VerticalProportionalLayoutManager() {
        super(true);
    }
}
