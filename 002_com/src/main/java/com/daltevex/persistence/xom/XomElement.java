/*
 * Adapts a XOM element to the settings-tree interface: reads go straight to the wrapped element,
 * and writes change it in place. Children and attributes come back as fresh wrappers or value
 * copies on each call, while toXom turns any element, of this kind or another, into a XOM element
 * for appending or serializing.
 */
package com.daltevex.persistence.xom;

import com.daltevex.persistence.Attribute;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.Elements;

import java.util.ArrayList;
import java.util.List;

/**
 * Element backed by a XOM element.
 */
public class XomElement implements Element {

    /**
     * Shared with whoever passed it in, so changes made through either side show in both.
     */
    private final nu.xom.Element element;

    /**
     * Wraps a XOM element; changes go to that element.
     *
     * @param element the XOM element
     */
    public XomElement(nu.xom.Element element) {
        this.element = element;
    }

    @Override
    public String getLocalName() {
        return element.getLocalName();
    }

    @Override
    public String getAttributeValue(String name) {
        return element.getAttributeValue(name);
    }

    @Override
    public Attribute getAttribute(String name) {
        nu.xom.Attribute attribute = element.getAttribute(name);
        // Only the local name and value are carried over; a namespace on the XOM attribute is not.
        return attribute == null ? null : new Attribute(attribute.getLocalName(), attribute.getValue());
    }

    @Override
    public int getAttributeCount() {
        return element.getAttributeCount();
    }

    @Override
    public Attribute getAttribute(int index) {
        nu.xom.Attribute attribute = element.getAttribute(index);
        return new Attribute(attribute.getLocalName(), attribute.getValue());
    }

    @Override
    public Elements getChildElements() {
        // XOM lists element children only, so text and comment nodes never appear in the result.
        nu.xom.Elements children = element.getChildElements();
        List<Element> list = new ArrayList<>(children.size());
        for (int i = 0; i < children.size(); i++) {
            list.add(new XomElement(children.get(i)));
        }
        return new Elements(list);
    }

    @Override
    public void appendChild(Element child) {
        // A XomElement child is appended itself, not copied, so it must not already have a parent,
        // since XOM rejects a node that has one.
        element.appendChild(toXom(child));
    }

    @Override
    public void addAttribute(Attribute attribute) {
        element.addAttribute(new nu.xom.Attribute(attribute.getLocalName(), attribute.getValue()));
    }

    /**
     * Returns the XOM element of an element: the wrapped one for a {@link XomElement}, else a new copy.
     *
     * @param element the element
     * @return the XOM element
     */
    public static nu.xom.Element toXom(Element element) {
        if (element instanceof XomElement) {
            return ((XomElement) element).element;
        }
        // To copy another kind of element, the attributes are added in index order, then each
        // child is appended, which recurses through appendChild and toXom to any depth.
        XomElement copy = new XomElement(new nu.xom.Element(element.getLocalName()));
        for (int i = 0; i < element.getAttributeCount(); i++) {
            copy.addAttribute(element.getAttribute(i));
        }
        Elements children = element.getChildElements();
        for (int i = 0; i < children.size(); i++) {
            copy.appendChild(children.get(i));
        }
        return copy.element;
    }
}
