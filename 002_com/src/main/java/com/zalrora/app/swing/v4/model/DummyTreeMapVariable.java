/*
 * Placeholder variable that gives fixed answers: the name Dummy, membership Object, zero rows,
 * null for any row's value, false for every capability flag, and index -1.
 */
package com.zalrora.app.swing.v4.model;

public class DummyTreeMapVariable {

    public Class getMembership() {
        return Object.class;
    }

    public String getName() {
        return "Dummy";
    }

    public int getRowCount() {
        return 0;
    }

    public Object getValue(int row) {
        return null;
    }

    public boolean isNumerical() {
        return false;
    }

    public boolean isTemporal() {
        return false;
    }

    public boolean isVisual() {
        return false;
    }

    public boolean isValid() {
        return false;
    }

    public boolean isEveryValueUnique() {
        return false;
    }

    public boolean isHierarchical() {
        return false;
    }

    /**
     * -1 lies outside every zero-based index.
     */
    public int getIndex() {
        return -1;
    }
}
