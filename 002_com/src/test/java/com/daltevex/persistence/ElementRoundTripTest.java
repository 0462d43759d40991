/*
 * Builds a small settings tree with nested children and attribute values that contain XML special
 * characters. It then checks that the tree reads back unchanged by three routes: XML written and
 * parsed with XOM, JSONML held directly by the elements, and JSONML converted from the XML text by
 * org.json. Trees are compared through a text description built only with the Element interface,
 * so every reader is tested through the same API.
 */
package com.daltevex.persistence;

import com.daltevex.persistence.xml.XmlElementSerializer;
import com.daltevex.persistence.xom.XomElement;

import elemental.json.Json;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import nu.xom.Builder;

import org.json.JSONML;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ElementRoundTripTest {

    /** A settings tree shaped like the one TreeMapPersistence saves. */
    private static Element tree() {
        // The elements this factory makes are JsonMLElement instances, as the cast in the JSONML
        // test requires.
        ElementFactory factory = new DefaultElementFactory();
        Element root = factory.newElement("TreeMap");
        root.addAttribute(factory.newAttribute("version", "4.3.1"));
        Element settings = factory.newElement("Settings");
        settings.addAttribute(factory.newAttribute("depth", "2"));
        settings.addAttribute(factory.newAttribute("background", "#ffffff"));
        settings.addAttribute(factory.newAttribute("progressive", "true"));
        root.appendChild(settings);
        Element variables = factory.newElement("Variables");
        // The ampersand, angle brackets and quotes must be escaped when written and restored when
        // read, or the attribute comparison fails.
        String[] names = {"Sales & Costs", "Region <EU> \"x\""};
        // Each of the two variables gets one colormap holding one entry, giving the tree three
        // levels of nesting under Variables.
        for (int i = 0; i < names.length; i++) {
            Element variable = factory.newElement("Variable");
            variable.addAttribute(factory.newAttribute("index", Integer.toString(i)));
            variable.addAttribute(factory.newAttribute("name", names[i]));
            Element colormap = factory.newElement("Colormap");
            colormap.addAttribute(factory.newAttribute("type", "custom"));
            Element entry = factory.newElement("Entry");
            entry.addAttribute(factory.newAttribute("fraction", "0.25"));
            entry.addAttribute(factory.newAttribute("color", "#ff0000"));
            colormap.appendChild(entry);
            variable.appendChild(colormap);
            variables.appendChild(variable);
        }
        root.appendChild(variables);
        return root;
    }

    /** Names, attributes (sorted: XML gives them no order) and children of a tree, read through the Element API. */
    private static String describe(Element element) {
        TreeMap<String, String> attributes = new TreeMap<>();
        for (int i = 0; i < element.getAttributeCount(); i++) {
            Attribute attribute = element.getAttribute(i);
            // Lookup by name must agree with access by position, so both attribute paths of each
            // reader are checked.
            assertEquals(attribute.getValue(), element.getAttributeValue(attribute.getLocalName()));
            attributes.put(attribute.getLocalName(), attribute.getValue());
        }
        // The TreeMap prints attributes in key order, so two trees that list attributes in
        // different orders still give the same description.
        StringBuilder text = new StringBuilder("<" + element.getLocalName() + " " + attributes + ">");
        Elements children = element.getChildElements();
        for (int i = 0; i < children.size(); i++) {
            text.append(describe(children.get(i)));
        }
        return text.append("</").append(element.getLocalName()).append('>').toString();
    }

    private static String toXml(Element element) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XmlElementSerializer().write(out, element);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void xmlReadBackThroughXomGivesSameTree() throws Exception {
        Element tree = tree();
        String xml = toXml(tree);

        // Builder(false) parses without validation, so the written XML needs no DTD.
        nu.xom.Document document = new Builder(false).build(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element read = new XomElement(document.getRootElement());

        assertEquals(describe(tree), describe(read));
        // A missing attribute gives null through the XOM wrapper.
        assertEquals(null, read.getAttributeValue("missing"));
    }

    @Test
    void jsonMLReadBackGivesSameTree() {
        JsonMLElement tree = (JsonMLElement) tree();

        // The element's JSON is turned into text and parsed again, so the read element is built
        // from scratch rather than from the original objects.
        Element read = new JsonMLElement(Json.parse(tree.getJsonObject().toJson()));

        assertEquals(describe(tree), describe(read));
    }

    /** The JSON route of JavaTreeMapApplication.saveToJSON and SwingTreeMapApplication.openLocalDocument. */
    @Test
    void jsonMLFromOrgJsonGivesSameTree() throws Exception {
        Element tree = tree();
        // org.json turns the XML text into JSONML, and JsonMLElement must read that output back
        // into the same tree.
        String json = JSONML.toJSONObject(toXml(tree)).toString();

        Element read = new JsonMLElement(Json.parse(json));

        assertEquals(describe(tree), describe(read));
    }
}
