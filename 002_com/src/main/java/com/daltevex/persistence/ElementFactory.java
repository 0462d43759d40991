package com.daltevex.persistence;

/**
 * Creates the elements and attributes of a settings tree.
 */
public interface ElementFactory {

    /**
     * Returns a new element without attributes or children.
     *
     * @param name the local name
     * @return the element
     */
    Element newElement(String name);

    /**
     * Returns a new attribute.
     *
     * @param name  the name
     * @param value the value
     * @return the attribute
     */
    Attribute newAttribute(String name, String value);
}
