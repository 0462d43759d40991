package com.daltevex.layoutmanager;

/**
 * Lays out the components from left to right, as {@link ProportionalLayoutManager} says.
 */
public class HorizontalProportionalLayoutManager extends ProportionalLayoutManager {

    public HorizontalProportionalLayoutManager() {
        super(false);
    }
}
