package com.daltevex.crossplatform.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.igraphics.CPFont;
import com.daltevex.igraphics.swing.SwingFont;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * A combo box model of fonts bound to a font property: the items are the installed font families in the style
 * and size of the property's font; selecting a font (or a family name, keeping style and size) sets the property.
 */
public class FontComboBoxModel extends PropertyComboBoxModel<Font, CPFont<Font>> {
    private static String[] families;

    public FontComboBoxModel(MutableProperty<CPFont<Font>> property) {
        super(property);
    }

    private static synchronized String[] getFamilies() {
        if (families == null) {
            families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        }
        return families;
    }

    @Override
    public int getSize() {
        return getFamilies().length;
    }

    @Override
    public Font getElementAt(int index) {
        Font font = (Font) getSelectedItem();
        return new Font(getFamilies()[index], font != null ? font.getStyle() : Font.PLAIN, font != null ? font.getSize() : 12);
    }

    @Override
    public Object getSelectedItem() {
        CPFont<Font> font = property != null ? property.getValue() : null;
        return font != null ? font.getNativeFont() : null;
    }

    /**
     * Sets the property to the font (a java.awt.Font, a CPFont or a family name).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setSelectedItem(Object item) {
        if (property == null || item == null) {
            return;
        }
        if (item instanceof Font font) {
            property.setValue(new SwingFont(font));
        } else if (item instanceof CPFont) {
            property.setValue((CPFont<Font>) item);
        } else {
            Font font = (Font) getSelectedItem();
            property.setValue(new SwingFont(item.toString(), font != null ? font.getStyle() : Font.PLAIN, font != null ? font.getSize() : 12));
        }
    }
}
