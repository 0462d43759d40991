package com.daltevex.igraphics.colortheme;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;

/**
 * The light theme: dark text on a light background.
 *
 * @param <Color> the native colour type
 */
public class LightColorTheme<Color> implements ColorTheme<Color> {
    private final CPColor<Color> background;
    private final CPColor<Color> foreground;

    public LightColorTheme(CPColorFactory<Color> colorFactory) {
        background = colorFactory.createColor(255,255,255);
        foreground = colorFactory.createColor(0,0,0);
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public CPColor<Color> getBackground() {
        return background;
    }

    @Override
    public CPColor<Color> getForeground() {
        return foreground;
    }
}
