package com.daltevex.igraphics.colortheme;

import com.daltevex.igraphics.CPColorFactory;

/**
 * The light theme: dark text on a light background.
 *
 * @param <Color> the native colour type
 */
public class LightColorTheme<Color> implements ColorTheme<Color> {

    /**
     * @param colorFactory factory of the theme's colours
     */
    public LightColorTheme(CPColorFactory<Color> colorFactory) {
    }

    @Override
    public boolean isDark() {
        return false;
    }
}
