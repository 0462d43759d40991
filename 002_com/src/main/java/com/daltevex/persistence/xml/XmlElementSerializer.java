package com.daltevex.persistence.xml;

import com.daltevex.persistence.Element;
import com.daltevex.persistence.xom.XomElement;

import java.io.IOException;
import java.io.OutputStream;

import nu.xom.Document;
import nu.xom.Serializer;

/**
 * Writes an element tree as an indented UTF-8 XML document.
 */
public class XmlElementSerializer {

    /**
     * Writes the element as the root of an XML document. The stream is flushed, not closed.
     *
     * @param outputStream the stream
     * @param element      the root element
     * @throws IOException if the stream cannot be written
     */
    public void write(OutputStream outputStream, Element element) throws IOException {
        // A copy, so that the caller's tree is not attached to the document
        nu.xom.Element root = XomElement.toXom(element).copy();
        Serializer serializer = new Serializer(outputStream, "UTF-8");
        serializer.setIndent(2);
        serializer.setLineSeparator("\n");
        serializer.write(new Document(root));
    }
}
