/*
 * Each test writes a value in its text form and reads it back with the matching factory or format,
 * then compares the result with equals. Colours and fonts go through the Swing wrappers; alignment
 * goes through the shared format instance.
 */
package com.daltevex.igraphics;

import com.daltevex.igraphics.swing.SwingColor;
import com.daltevex.igraphics.swing.SwingFont;
import com.zalrora.app.document.HorizontalAlignmentFormat;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Font;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Colours, fonts and formats written as text read back equal.
 */
class TextRoundTripTest {

    /**
     * The factory is a lambda that wraps a new AWT colour built from red, green, blue and alpha,
     * so parsed colours compare as SwingColor.
     */
    private final CPColorFactory<Color> colorFactory = (red, green, blue, alpha) -> new SwingColor(new Color(red, green, blue, alpha));
    private final CPFontFactory<Font> fontFactory = SwingFont::new;

    @Test
    void colorParsesBackFromHTML() {
        CPColor<Color> opaque = new SwingColor(new Color(0x12, 0xab, 0x60));
        // This colour has alpha below full, so its round trip checks that the HTML text keeps
        // alpha, which the opaque colour's six-digit form leaves out.
        CPColor<Color> translucent = new SwingColor(new Color(0x12, 0xab, 0x60, 0x80));

        assertEquals("#12ab60", opaque.toHTMLColor());
        assertEquals(opaque, colorFactory.parseHTMLColor(opaque.toHTMLColor()));
        assertEquals(translucent, colorFactory.parseHTMLColor(translucent.toHTMLColor()));
    }

    @Test
    void fontDecodesBackFromText() {
        CPFont<Font> font = new SwingFont("Dialog", Font.BOLD | Font.ITALIC, 14);
        CPFont<Font> defaultFont = new SwingFont("Serif", Font.PLAIN, 12);

        // The default is used only if the text can't be decoded; equality with the original shows
        // that name, bold-italic style and size all survived.
        assertEquals(font, fontFactory.decodeFontWithDefault(font.toString(), defaultFont));
    }

    @Test
    void convertFormatParsesBackWhatItFormats() throws Exception {
        HorizontalAlignmentFormat format = HorizontalAlignmentFormat.getInstance();

        assertEquals("Right", format.format(4));
        // parse returns the same value that format was given, 4, so the name maps back to its
        // number.
        assertEquals(4, format.parse(format.format(4)));
    }
}
