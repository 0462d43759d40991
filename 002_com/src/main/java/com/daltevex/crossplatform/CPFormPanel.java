package com.daltevex.crossplatform;

import java.util.Collection;

/**
 * A form: rows of a label and a widget, separators, and optional settings rows that a toggle button
 * in the row above shows and hides (hidden at first). Rows are numbered from 0 in their order;
 * inserting or removing rows renumbers the rows after them. A null label or widget leaves its cell empty.
 *
 * @param <Component> the native component type
 */
public interface CPFormPanel<Component> extends CPComponent<Component> {

    /**
     * Appends a row; returns its number.
     */
    int add(CPComponent<Component> label, CPComponent<Component> component);

    /**
     * Appends a row and, when settings is not null, a settings row below it; returns their numbers.
     */
    int[] add(CPComponent<Component> label, CPComponent<Component> component, CPComponent<Component> settings);

    /**
     * Inserts a row at the number; returns it.
     */
    int add(int row, CPComponent<Component> label, CPComponent<Component> component);

    /**
     * Inserts a row at the number and, when settings is not null, a settings row below it; returns their numbers.
     */
    int[] add(int row, CPComponent<Component> label, CPComponent<Component> component, CPComponent<Component> settings);

    /**
     * Appends a separator row.
     */
    void addSeparator();

    /**
     * Removes the rows with these numbers (as numbered before the call).
     */
    void remove(Collection<Integer> rows);
}
