package com.daltevex.persistence;

import java.util.List;

/**
 * A read-only list of elements, as returned by {@link Element#getChildElements()}.
 */
public class Elements {

    private final List<Element> elements;

    public Elements(List<Element> elements) {
        this.elements = elements;
    }

    /**
     * Returns the number of elements.
     *
     * @return the size
     */
    public int size() {
        return elements.size();
    }

    /**
     * Returns the element at an index.
     *
     * @param index the index
     * @return the element
     */
    public Element get(int index) {
        return elements.get(index);
    }
}
