package com.daltevex.crossplatform.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.swing.SwingColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A combo box model of colours bound to a colour property: the items are a palette of common colours, the
 * selected item is the property's colour (any colour, or null).
 */
public class ColorComboBoxModel extends PropertyComboBoxModel<Color, CPColor<Color>> {
    /** Columns of {@link #PALETTE}: eight greys, then light and dark shades of eight hues. */
    private static final int PALETTE_COLUMNS = 8;
    private static final List<Color> PALETTE = new ArrayList<>();

    static {
        for (int i = 0; i < PALETTE_COLUMNS; i++) {
            int grey = 255 - i * 255 / (PALETTE_COLUMNS - 1);
            PALETTE.add(new Color(grey, grey, grey));
        }
        for (int i = 0; i < PALETTE_COLUMNS; i++) {
            PALETTE.add(Color.getHSBColor(i / (float) PALETTE_COLUMNS, 0.6f, 1f));
        }
        for (int i = 0; i < PALETTE_COLUMNS; i++) {
            PALETTE.add(Color.getHSBColor(i / (float) PALETTE_COLUMNS, 1f, 0.7f));
        }
    }

    public ColorComboBoxModel(MutableProperty<CPColor<Color>> property) {
        super(property);
    }

    @Override
    public int getSize() {
        return PALETTE.size();
    }

    @Override
    public Color getElementAt(int index) {
        return PALETTE.get(index);
    }

    @Override
    public Object getSelectedItem() {
        CPColor<Color> color = property != null ? property.getValue() : null;
        return color != null ? color.getNativeColor() : null;
    }

    /**
     * Sets the property to the colour (a java.awt.Color, a CPColor or null).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setSelectedItem(Object item) {
        if (property != null) {
            property.setValue(item instanceof Color ? new SwingColor((Color) item) : (CPColor<Color>) item);
        }
    }
}
