// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Core.X3D, written from this program's callers.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.X3DElement;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An X3D document, a {@link head} and a {@link Scene}, that writes itself as an X3D file, a VRML97
 * file or an HTML page showing the scene with X3DOM.
 */
public class X3D extends X3DElement {
    private static final String VERSION = "3.3";

    private head head;
    private Scene scene;

    public X3D() {
        super("X3D");
        setAttribute("profile", "Immersive");
        setAttribute("version", VERSION);
    }

    public X3D setProfile(String profile) {
        setAttribute("profile", profile);
        return this;
    }

    public X3D setHead(head head) {
        this.head = head;
        return this;
    }

    public X3D setScene(Scene scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Writes the document as X3D XML.
     *
     * @throws UncheckedIOException when the file cannot be written
     */
    public File toFileX3D(String fileName) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<!DOCTYPE X3D PUBLIC \"ISO//Web3D//DTD X3D ").append(VERSION).append("//EN\" \"https://www.web3d.org/specifications/x3d-")
                .append(VERSION).append(".dtd\">\n");
        writeDocument(out, true);
        return write(fileName, out);
    }

    /**
     * Writes the scene as a VRML97 file, with the head as a WorldInfo node.
     *
     * @throws UncheckedIOException when the file cannot be written
     */
    public File toFileVRML97(String fileName) {
        StringBuilder out = new StringBuilder("#VRML V2.0 utf8\n\n");
        if (head != null) {
            head.writeVrml(out, "");
        }
        if (scene != null) {
            scene.writeVrml(out, "");
        }
        return write(fileName, out);
    }

    /**
     * Writes an HTML page that shows the scene with X3DOM; the head's entries become the page's
     * meta tags and its "title" entry the page title.
     *
     * @throws UncheckedIOException when the file cannot be written
     */
    public File toFileX3DOM(String fileName) {
        StringBuilder out = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n");
        String title = new File(fileName).getName();
        if (head != null) {
            for (meta meta : head.getMetas()) {
                if ("title".equals(meta.getName())) {
                    title = meta.getContent();
                }
                out.append("<meta name=\"").append(escapeXml(String.valueOf(meta.getName()))).append("\" content=\"")
                        .append(escapeXml(String.valueOf(meta.getContent()))).append("\">\n");
            }
        }
        out.append("<title>").append(escapeXml(String.valueOf(title))).append("</title>\n")
                .append("<script type=\"text/javascript\" src=\"https://www.x3dom.org/download/x3dom.js\"></script>\n")
                .append("<link rel=\"stylesheet\" type=\"text/css\" href=\"https://www.x3dom.org/download/x3dom.css\">\n")
                .append("</head>\n<body>\n");
        X3D page = new X3D();
        page.setProfile(getAttribute("profile"));
        page.setAttribute("width", "100%");
        page.setAttribute("height", "600px");
        page.setScene(scene);
        page.writeDocument(out, false);
        out.append("</body>\n</html>\n");
        return write(fileName, out);
    }

    private void writeDocument(StringBuilder out, boolean selfClosing) {
        getElements().clear();
        if (head != null) {
            addElement(head);
        }
        if (scene != null) {
            addElement(scene);
        }
        writeXml(out, "", selfClosing);
    }

    private static File write(String fileName, StringBuilder text) {
        File file = new File(fileName);
        try {
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }
}
