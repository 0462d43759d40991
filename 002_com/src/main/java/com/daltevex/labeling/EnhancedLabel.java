package com.daltevex.labeling;

import com.daltevex.helper.ColorHelper;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * A label drawn inside a shape, with an effect behind its text and a contrast enhancement of its colour.
 * The text (lines separated by '\n') is laid out in the bounds of the shape: wrapped, truncated or clipped,
 * made smaller or fitted to the bounds, aligned, and drawn clipped to the shape.
 */
public class EnhancedLabel {

    /**
     * Effect drawn behind the text.
     */
    public enum Effect {
        None, Shadow, Glow, Outline
    }

    /**
     * What happens to a text longer than its shape.
     */
    public enum Rendering {
        Clip, Truncate, WordWrap
    }

    /**
     * How the text colour is adjusted to the colour behind it.
     */
    public enum ContrastEnhancement {
        None, BlackWhite, Complement
    }

    private static final String ELLIPSIS = "...";

    /**
     * Smallest font size a text is shrunk or fitted to.
     */
    private static final float MINIMUM_FONT_SIZE = 6;

    /**
     * Largest font size a text is fitted to.
     */
    private static final float MAXIMUM_FONT_SIZE = 400;

    private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private Color foreground = Color.BLACK;
    private Color effectColor = Color.WHITE;
    private Effect effect = Effect.None;
    private float effectOpacity = 0.5f;
    private int horizontalAlignment = SwingConstants.CENTER;
    private int verticalAlignment = SwingConstants.CENTER;
    private Rendering rendering = Rendering.WordWrap;
    private int minimumCharactersToDisplay;
    private boolean shrinkTextToFitShape;
    private boolean resizeTextToFitShape;
    private ContrastEnhancement contrastEnhancement = ContrastEnhancement.None;

    public void setFont(Font font) {
        this.font = font;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public void setEffectColor(Color effectColor) {
        this.effectColor = effectColor;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    /**
     * Sets the opacity of the effect, from 0 (invisible) to 1.
     */
    public void setEffectOpacity(float effectOpacity) {
        this.effectOpacity = effectOpacity;
    }

    /**
     * Sets the horizontal alignment: SwingConstants.LEFT, CENTER or RIGHT.
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    /**
     * Sets the vertical alignment: SwingConstants.TOP, CENTER or BOTTOM.
     */
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setRendering(Rendering rendering) {
        this.rendering = rendering;
    }

    /**
     * Sets how many characters of a text that does not fit must show for the label to be drawn at all.
     */
    public void setMinimumCharactersToDisplay(int minimumCharactersToDisplay) {
        this.minimumCharactersToDisplay = minimumCharactersToDisplay;
    }

    /**
     * Sets whether a text that does not fit is drawn smaller (down to 6 points).
     */
    public void setShrinkTextToFitShape(boolean shrinkTextToFitShape) {
        this.shrinkTextToFitShape = shrinkTextToFitShape;
    }

    /**
     * Sets whether the text is drawn at the largest size that fits the shape, smaller or larger than the font.
     */
    public void setResizeTextToFitShape(boolean resizeTextToFitShape) {
        this.resizeTextToFitShape = resizeTextToFitShape;
    }

    public void setContrastEnhancement(ContrastEnhancement contrastEnhancement) {
        this.contrastEnhancement = contrastEnhancement;
    }

    /**
     * Draws the text in a shape.
     *
     * @param g          the graphics
     * @param text       the text, lines separated by '\n'
     * @param shape      the shape the text is laid out in (its bounds) and clipped to
     * @param background the colour behind the text, for the contrast enhancement
     * @return whether the label was drawn: false when too little of it fits
     */
    public boolean paint(Graphics2D g, String text, Shape shape, Color background) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        Rectangle2D bounds = shape.getBounds2D();
        Layout layout = layout(g, text, bounds);
        if (layout == null) {
            return false;
        }

        Color textColor = foreground;
        Color behind = effectColor;
        if (background != null && contrastEnhancement == ContrastEnhancement.BlackWhite) {
            textColor = ColorHelper.blackOrWhite(background);
            behind = textColor.equals(Color.BLACK) ? Color.WHITE : Color.BLACK;
        } else if (background != null && contrastEnhancement == ContrastEnhancement.Complement) {
            textColor = ColorHelper.complement(background);
            behind = ColorHelper.blackOrWhite(textColor);
        }

        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.clip(shape);
            g2.setFont(layout.font);
            FontMetrics metrics = g2.getFontMetrics();
            int lineHeight = metrics.getHeight();
            double height = layout.lines.size() * lineHeight;
            double y;
            if (verticalAlignment == SwingConstants.TOP) {
                y = bounds.getY();
            } else if (verticalAlignment == SwingConstants.BOTTOM) {
                y = bounds.getMaxY() - height;
            } else {
                y = bounds.getCenterY() - height / 2;
            }
            for (String line : layout.lines) {
                double width = metrics.stringWidth(line);
                double x;
                if (horizontalAlignment == SwingConstants.LEFT || horizontalAlignment == SwingConstants.LEADING) {
                    x = bounds.getX() + 1;
                } else if (horizontalAlignment == SwingConstants.RIGHT || horizontalAlignment == SwingConstants.TRAILING) {
                    x = bounds.getMaxX() - 1 - width;
                } else {
                    x = bounds.getCenterX() - width / 2;
                }
                float baseline = (float) (y + metrics.getAscent());
                paintEffect(g2, line, (float) x, baseline, behind);
                g2.setColor(textColor);
                g2.drawString(line, (float) x, baseline);
                y += lineHeight;
            }
        } finally {
            g2.dispose();
        }
        return true;
    }

    private void paintEffect(Graphics2D g, String line, float x, float y, Color color) {
        if (effect == Effect.None || effectOpacity <= 0 || line.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(1, effectOpacity)));
            g2.setColor(color);
            float size = g.getFont().getSize2D();
            if (effect == Effect.Shadow) {
                float offset = Math.max(1, size / 12);
                g2.drawString(line, x + offset, y + offset);
            } else {
                Shape outline = g.getFont().createGlyphVector(g.getFontRenderContext(), line).getOutline(x, y);
                float width = effect == Effect.Glow ? Math.max(3, size / 4) : Math.max(1.5f, size / 8);
                g2.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g2.draw(outline);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * Lays the text out in the bounds at the size the settings ask for; null when it is not to be drawn.
     */
    private Layout layout(Graphics2D g, String text, Rectangle2D bounds) {
        if (resizeTextToFitShape) {
            float low = MINIMUM_FONT_SIZE;
            float high = (float) Math.min(MAXIMUM_FONT_SIZE, Math.max(low, bounds.getHeight()));
            Layout best = null;
            while (high - low > 0.5f) {
                float size = (low + high) / 2;
                Layout layout = layout(g, text, bounds, font.deriveFont(size));
                if (layout.complete) {
                    best = layout;
                    low = size;
                } else {
                    high = size;
                }
            }
            return check(best != null ? best : layout(g, text, bounds, font.deriveFont(MINIMUM_FONT_SIZE)), text);
        }
        Layout layout = layout(g, text, bounds, font);
        if (shrinkTextToFitShape) {
            for (float size = font.getSize2D() - 1; !layout.complete && size >= MINIMUM_FONT_SIZE; size--) {
                layout = layout(g, text, bounds, font.deriveFont(size));
            }
        }
        return check(layout, text);
    }

    private Layout check(Layout layout, String text) {
        if (layout.lines.isEmpty()) {
            return null;
        }
        if (!layout.complete && layout.shown < Math.min(minimumCharactersToDisplay, text.replace("\n", "").length())) {
            return null;
        }
        return layout;
    }

    /**
     * Lays the text out with a font: its lines (wrapped or truncated to the width) that fit the height.
     */
    private Layout layout(Graphics2D g, String text, Rectangle2D bounds, Font font) {
        FontMetrics metrics = g.getFontMetrics(font);
        double width = bounds.getWidth() - 2;
        int maxLines = (int) Math.floor(bounds.getHeight() / metrics.getHeight());
        if (rendering == Rendering.Clip && maxLines == 0 && bounds.getHeight() > 0) {
            maxLines = 1;
        }
        List<String> lines = new ArrayList<>();
        boolean complete = true;
        for (String paragraph : text.split("\n", -1)) {
            if (rendering == Rendering.WordWrap) {
                complete &= wrap(paragraph, metrics, width, lines);
            } else if (rendering == Rendering.Truncate && metrics.stringWidth(paragraph) > width) {
                lines.add(truncate(paragraph, metrics, width));
                complete = false;
            } else {
                lines.add(paragraph);
                complete &= metrics.stringWidth(paragraph) <= width;
            }
        }
        if (lines.size() > maxLines) {
            complete = false;
            List<String> shown = new ArrayList<>(lines.subList(0, Math.max(0, maxLines)));
            if (!shown.isEmpty() && rendering != Rendering.Clip) {
                int last = shown.size() - 1;
                shown.set(last, truncate(shown.get(last), metrics, width));
            }
            lines = shown;
        }
        int shownCharacters = 0;
        for (String line : lines) {
            shownCharacters += line.endsWith(ELLIPSIS) && !complete ? line.length() - ELLIPSIS.length() : line.length();
        }
        return new Layout(font, lines, complete, shownCharacters);
    }

    /**
     * Wraps a paragraph at its spaces (a word wider than the width is broken), adding its lines.
     *
     * @return whether every word fits the width whole
     */
    private static boolean wrap(String paragraph, FontMetrics metrics, double width, List<String> lines) {
        boolean whole = true;
        StringBuilder line = new StringBuilder();
        for (String word : paragraph.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (metrics.stringWidth(candidate) <= width) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            if (line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
            }
            while (metrics.stringWidth(word) > width) {
                whole = false;
                int fit = fittingCharacters(word, metrics, width);
                if (fit == 0) {
                    lines.add(word);
                    return false;
                }
                lines.add(word.substring(0, fit));
                word = word.substring(fit);
            }
            line.append(word);
        }
        lines.add(line.toString());
        return whole;
    }

    /**
     * Returns the longest start of the text (the whole text first), followed by an ellipsis, that fits the width
     * ("" when none).
     */
    private static String truncate(String text, FontMetrics metrics, double width) {
        for (int end = text.length(); end > 0; end--) {
            String candidate = text.substring(0, end).trim() + ELLIPSIS;
            if (metrics.stringWidth(candidate) <= width) {
                return candidate;
            }
        }
        return "";
    }

    private static int fittingCharacters(String text, FontMetrics metrics, double width) {
        int end = 0;
        while (end < text.length() && metrics.stringWidth(text.substring(0, end + 1)) <= width) {
            end++;
        }
        return end;
    }

    /**
     * The lines of a text at a font; complete when the whole text shows.
     */
    private static final class Layout {
        final Font font;
        final List<String> lines;
        final boolean complete;
        final int shown;

        Layout(Font font, List<String> lines, boolean complete, int shown) {
            this.font = font;
            this.lines = lines;
            this.complete = complete;
            this.shown = shown;
        }
    }
}
