// Part of the Synthetica stand-in (commercial, not served): font item handling shared by the font combo box controls.
package de.javasoft.combobox.controls;

import java.awt.Font;

/**
 * Turns a font combo box item (a Font or a family name) into a font to draw it with.
 */
final class FontItems {
    private FontItems() {
    }

    /**
     * Returns the item's font at the given size, or null when the item is neither a font nor a name.
     */
    static Font toFont(Object item, float size) {
        if (item instanceof Font) {
            return ((Font) item).deriveFont(size);
        }
        if (item instanceof String) {
            return new Font((String) item, Font.PLAIN, Math.round(size));
        }
        return null;
    }
}
