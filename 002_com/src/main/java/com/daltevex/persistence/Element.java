package com.daltevex.persistence;

/**
 * A node of a persisted settings tree: a named element with attributes and child elements.
 * Implementations are backed by XML ({@link com.daltevex.persistence.xom.XomElement}) or by JsonML
 * ({@link JsonMLElement}).
 */
public interface Element {

    /**
     * Returns the name of this element.
     *
     * @return the local name
     */
    String getLocalName();

    /**
     * Returns the value of an attribute.
     *
     * @param name the attribute name
     * @return the value, or null when the element has no such attribute
     */
    String getAttributeValue(String name);

    /**
     * Returns an attribute.
     *
     * @param name the attribute name
     * @return the attribute, or null when the element has no such attribute
     */
    Attribute getAttribute(String name);

    /**
     * Returns the number of attributes.
     *
     * @return the attribute count
     */
    int getAttributeCount();

    /**
     * Returns the attribute at an index, in document order.
     *
     * @param index index from 0 to {@link #getAttributeCount()} - 1
     * @return the attribute
     */
    Attribute getAttribute(int index);

    /**
     * Returns the child elements, in document order.
     *
     * @return the children
     */
    Elements getChildElements();

    /**
     * Appends a child element. An element of another implementation is copied.
     *
     * @param child the child
     */
    void appendChild(Element child);

    /**
     * Adds an attribute, replacing any attribute of the same name.
     *
     * @param attribute the attribute
     */
    void addAttribute(Attribute attribute);
}
