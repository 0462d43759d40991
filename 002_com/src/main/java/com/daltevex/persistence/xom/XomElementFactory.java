/*
 * Creates unattached XOM-backed elements for a settings tree; attributes stay plain name-value
 * pairs until an element's addAttribute turns them into XOM attributes.
 */
package com.daltevex.persistence.xom;

import com.daltevex.persistence.Attribute;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.ElementFactory;

/**
 * Element factory building {@link XomElement}s.
 */
public class XomElementFactory implements ElementFactory {

    @Override
    public Element newElement(String name) {
        return new XomElement(new nu.xom.Element(name));
    }

    @Override
    public Attribute newAttribute(String name, String value) {
        return new Attribute(name, value);
    }
}
