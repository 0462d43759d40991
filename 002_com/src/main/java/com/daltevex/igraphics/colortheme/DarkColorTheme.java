package com.daltevex.igraphics.colortheme;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;

/**
 * The dark theme: light text on a dark background.
 *
 * @param <Color> the native colour type
 */
public class DarkColorTheme<Color> implements ColorTheme<Color> {
    private final CPColor<Color> background;
    private final CPColor<Color> foreground;

    public DarkColorTheme(CPColorFactory<Color> colorFactory) {
        background = colorFactory.createColor(43,43,43);
        foreground = colorFactory.createColor(220,220,220);
    }

    @Override
    public boolean isDark() {
        return true;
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
