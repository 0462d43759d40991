package com.daltevex.persistence;

/**
 * Element factory building an in-memory tree of {@link JsonMLElement}s.
 */
public class DefaultElementFactory implements ElementFactory {

    @Override
    public Element newElement(String name) {
        return new JsonMLElement(name);
    }

    @Override
    public Attribute newAttribute(String name, String value) {
        return new Attribute(name, value);
    }
}
