package com.daltevex.persistence;

/**
 * A name and value pair of an {@link Element}.
 */
public class Attribute {

    private final String localName;
    private final String value;

    public Attribute(String localName, String value) {
        this.localName = localName;
        this.value = value;
    }

    /**
     * Returns the attribute name.
     *
     * @return the name
     */
    public String getLocalName() {
        return localName;
    }

    /**
     * Returns the attribute value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }
}
