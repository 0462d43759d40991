package com.daltevex.crossplatform.swing;

import com.daltevex.combobox.MJYComboBox;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.crossplatform.CPFontPicker;
import com.daltevex.igraphics.CPFont;

import de.javasoft.combobox.controls.FontComboBoxRenderer;
import de.javasoft.combobox.controls.FontPopupPanel;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * A font chooser widget bound to a font property: a combo box of the font families, each drawn in itself.
 */
class SwingFontPicker extends MJYComboBox<Font> implements CPFontPicker<JComponent, Font> {

    SwingFontPicker(MutableProperty<CPFont<Font>> property) {
        setRenderer(new FontComboBoxRenderer(getRenderer()));
        // sizes the box by this font instead of drawing every family
        setPrototypeDisplayValue(new Font(Font.DIALOG, Font.PLAIN, 12));
        setProperty(property);
        setPopupComponent(new FontPopupPanel(this));
    }

    @Override
    public void setProperty(MutableProperty<CPFont<Font>> property) {
        setModel(new FontComboBoxModel(property));
        setEnabled(property != null);
    }

    /**
     * Lets a form narrower than the preferred width shrink the box, keeping its height.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(40, getPreferredSize().height);
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void setStyleClass(String styleClass) {
        setName(styleClass);
    }
}
