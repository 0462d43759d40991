package com.daltevex.palette;

/**
 * Listener of the changes of an editable palette.
 */
public interface PaletteListener {

    /**
     * Called after the palette changed.
     */
    void paletteChanged(Palette<?> palette);
}
