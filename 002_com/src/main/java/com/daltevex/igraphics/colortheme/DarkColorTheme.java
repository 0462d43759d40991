package com.daltevex.igraphics.colortheme;

import com.daltevex.igraphics.CPColorFactory;

/**
 * The dark theme: light text on a dark background.
 *
 * @param <Color> the native colour type
 */
public class DarkColorTheme<Color> implements ColorTheme<Color> {

    /**
     * @param colorFactory factory of the theme's colours
     */
    public DarkColorTheme(CPColorFactory<Color> colorFactory) {
    }

    @Override
    public boolean isDark() {
        return true;
    }
}
