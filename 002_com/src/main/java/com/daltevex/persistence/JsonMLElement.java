package com.daltevex.persistence;

import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonObject;
import elemental.json.JsonType;
import elemental.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Element backed by a JsonML object, the form that org.json's {@code JSONML.toJSONObject} writes:
 * {@code {"tagName": "TreeMap", "version": "4.0", "childNodes": [{"tagName": "Settings", ...}, ...]}}.
 * Every other key is an attribute. Numbers and booleans (JSONML turns attribute text such as "12" or
 * "true" into them) are read back as their text; strings in childNodes (text nodes) are skipped.
 */
public class JsonMLElement implements Element {

    private static final String TAG_NAME = "tagName";
    private static final String CHILD_NODES = "childNodes";

    private final JsonObject object;

    /**
     * Wraps a JsonML object.
     *
     * @param object the object, with a "tagName" key
     */
    public JsonMLElement(JsonObject object) {
        this.object = object;
    }

    /**
     * Creates an empty element.
     *
     * @param localName the tag name
     */
    public JsonMLElement(String localName) {
        this(Json.createObject());
        object.put(TAG_NAME, localName);
    }

    /**
     * Returns the JsonML object this element reads and writes.
     *
     * @return the object
     */
    public JsonObject getJsonObject() {
        return object;
    }

    @Override
    public String getLocalName() {
        return object.getString(TAG_NAME);
    }

    @Override
    public String getAttributeValue(String name) {
        if (!isAttribute(name) || !object.hasKey(name)) {
            return null;
        }
        JsonValue value = object.get(name);
        return value.getType() == JsonType.STRING ? value.asString() : value.toJson();
    }

    @Override
    public Attribute getAttribute(String name) {
        String value = getAttributeValue(name);
        return value == null ? null : new Attribute(name, value);
    }

    @Override
    public int getAttributeCount() {
        return getAttributeNames().size();
    }

    @Override
    public Attribute getAttribute(int index) {
        return getAttribute(getAttributeNames().get(index));
    }

    @Override
    public Elements getChildElements() {
        List<Element> children = new ArrayList<>();
        if (object.hasKey(CHILD_NODES)) {
            JsonArray nodes = object.getArray(CHILD_NODES);
            for (int i = 0; i < nodes.length(); i++) {
                JsonValue node = nodes.get(i);
                if (node.getType() == JsonType.OBJECT) {
                    children.add(new JsonMLElement((JsonObject) node));
                }
            }
        }
        return new Elements(children);
    }

    @Override
    public void appendChild(Element child) {
        if (!object.hasKey(CHILD_NODES)) {
            object.put(CHILD_NODES, Json.createArray());
        }
        JsonArray nodes = object.getArray(CHILD_NODES);
        nodes.set(nodes.length(), toJsonML(child));
    }

    @Override
    public void addAttribute(Attribute attribute) {
        object.put(attribute.getLocalName(), attribute.getValue());
    }

    private List<String> getAttributeNames() {
        List<String> names = new ArrayList<>();
        for (String key : object.keys()) {
            if (isAttribute(key)) {
                names.add(key);
            }
        }
        return names;
    }

    private static boolean isAttribute(String name) {
        return !TAG_NAME.equals(name) && !CHILD_NODES.equals(name);
    }

    private static JsonObject toJsonML(Element element) {
        if (element instanceof JsonMLElement) {
            return ((JsonMLElement) element).object;
        }
        JsonMLElement copy = new JsonMLElement(element.getLocalName());
        for (int i = 0; i < element.getAttributeCount(); i++) {
            copy.addAttribute(element.getAttribute(i));
        }
        Elements children = element.getChildElements();
        for (int i = 0; i < children.size(); i++) {
            copy.appendChild(children.get(i));
        }
        return copy.object;
    }
}
