// Part of the X3DJSAIL stand-in (not served): the element tree shared by the scene classes, written for this program's callers.
package org.web3d.x3d.jsail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An X3D element: a name, attributes and child elements, written out as X3D XML or as a VRML97
 * node. A child goes into its container field: "children" unless the child says otherwise.
 */
public abstract class X3DElement {
    private final String elementName;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final List<X3DElement> children = new ArrayList<>();

    protected X3DElement(String elementName) {
        this.elementName = elementName;
    }

    /**
     * Returns the field of the parent node this element fills.
     */
    protected String getContainerField() {
        return "children";
    }

    /**
     * Whether the attribute is a field of the VRML97 node; X3D-only attributes return false.
     */
    protected boolean isVrml97Field(String attribute) {
        return true;
    }

    protected void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    protected void setAttribute(String name, float... values) {
        attributes.put(name, values.clone());
    }

    protected String getAttribute(String name) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : null;
    }

    protected void addElement(X3DElement child) {
        children.add(child);
    }

    /**
     * Replaces the child that fills the same container field, as for a single-node field.
     */
    protected void setElement(X3DElement child) {
        children.removeIf(c -> c.getContainerField().equals(child.getContainerField()));
        children.add(child);
    }

    protected List<X3DElement> getElements() {
        return children;
    }

    /**
     * Writes this element and its children as XML.
     *
     * @param selfClosing whether empty elements are written as {@code <Name/>}; HTML pages need
     *                    explicit end tags
     */
    public void writeXml(StringBuilder out, String indent, boolean selfClosing) {
        out.append(indent).append('<').append(elementName);
        for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
            out.append(' ').append(attribute.getKey()).append("='").append(escapeXml(text(attribute.getValue()))).append('\'');
        }
        if (children.isEmpty()) {
            out.append(selfClosing ? "/>\n" : "></" + elementName + ">\n");
            return;
        }
        out.append(">\n");
        for (X3DElement child : children) {
            child.writeXml(out, indent + "  ", selfClosing);
        }
        out.append(indent).append("</").append(elementName).append(">\n");
    }

    /**
     * Writes this element as a VRML97 node: its fields, then its child nodes by container field.
     */
    public void writeVrml(StringBuilder out, String indent) {
        out.append(elementName).append(" {\n");
        String inner = indent + "  ";
        for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
            if (isVrml97Field(attribute.getKey())) {
                Object value = attribute.getValue();
                out.append(inner).append(attribute.getKey()).append(' ')
                        .append(value instanceof String ? quote((String) value) : text(value)).append('\n');
            }
        }
        List<X3DElement> listed = new ArrayList<>();
        for (X3DElement child : children) {
            if ("children".equals(child.getContainerField())) {
                listed.add(child);
            } else {
                out.append(inner).append(child.getContainerField()).append(' ');
                child.writeVrml(out, inner);
            }
        }
        if (!listed.isEmpty()) {
            out.append(inner).append("children [\n");
            for (X3DElement child : listed) {
                out.append(inner).append("  ");
                child.writeVrml(out, inner + "  ");
            }
            out.append(inner).append("]\n");
        }
        out.append(indent).append("}\n");
    }

    protected static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    protected static String escapeXml(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static String text(Object value) {
        if (value instanceof float[]) {
            StringBuilder s = new StringBuilder();
            for (float f : (float[]) value) {
                if (s.length() > 0) {
                    s.append(' ');
                }
                s.append(f == (long) f && Math.abs(f) < 1e9f ? Long.toString((long) f) : Float.toString(f));
            }
            return s.toString();
        }
        return String.valueOf(value);
    }
}
