package com.daltevex.igraphics.colortheme;

/**
 * The colours of the user interface: light or dark.
 *
 * @param <Color> the native colour type
 */
public interface ColorTheme<Color> {

    /**
     * Returns whether the theme shows light text on a dark background.
     */
    boolean isDark();
}
