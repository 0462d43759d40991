package com.daltevex.data.source;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Reads the words of a Rich Text Format document for a tag cloud.
 */
public class RTFTagCloudDataSource extends TextTagCloudDataSource {

    /**
     * @param url where the document is read from
     */
    public RTFTagCloudDataSource(URL url) {
        super(url);
    }

    @Override
    protected String readText(InputStream in) throws IOException {
        final RTFEditorKit kit = new RTFEditorKit();
        final Document document = kit.createDefaultDocument();
        try {
            kit.read(in, document, 0);
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            throw new IOException("Invalid RTF in " + this, e);
        }
    }
}
