/*
 * Collects the text of an HTML page by running the Swing HTML parser over it with a callback that
 * appends into one shared buffer, returned as the text for the tag cloud. The callback tracks
 * whether it is inside a script or style element and drops text while it is, and every tag adds a
 * space so words from neighbouring elements stay apart.
 */
package com.daltevex.data.source;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Reads the words of a UTF-8 HTML page for a tag cloud: the text of its elements, without scripts and styles.
 */
public class HTMLTagCloudDataSource extends TextTagCloudDataSource {

    /**
     * @param url where the page is read from
     */
    public HTMLTagCloudDataSource(URL url) {
        super(url);
    }

    @Override
    protected String readText(InputStream in) throws IOException {
        final StringBuilder text = new StringBuilder();
        // The final true makes the parser ignore a charset named in the page, since the reader
        // already decodes the bytes as UTF-8.
        new ParserDelegator().parse(new InputStreamReader(in, StandardCharsets.UTF_8), new HTMLEditorKit.ParserCallback() {
            // Number of script or style elements open around the current position; text is kept
            // only while it is 0.
            private int hidden;

            @Override
            public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int position) {
                hidden += tag == HTML.Tag.SCRIPT || tag == HTML.Tag.STYLE ? 1 : 0;
                // Without this space, "a</td><td>b" would yield the single word "ab".
                text.append(' ');
            }

            @Override
            public void handleEndTag(HTML.Tag tag, int position) {
                hidden -= tag == HTML.Tag.SCRIPT || tag == HTML.Tag.STYLE ? 1 : 0;
                text.append(' ');
            }

            @Override
            public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int position) {
                // Simple tags such as br or img also separate words.
                text.append(' ');
            }

            @Override
            public void handleText(char[] data, int position) {
                if (hidden == 0) {
                    text.append(data);
                }
            }
        }, true);
        return text.toString();
    }
}
