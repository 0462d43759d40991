package com.daltevex.palette;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An editable palette made of colours placed at fractions between 0 and 1.
 *
 * @param <Color> the native colour type
 */
public class CustomPalette<Color> implements Palette<Color> {

    /**
     * How the colours between the entries are found.
     */
    public enum Mode {
        /** Linear interpolation between the two neighbouring entries. */
        CONTINUOUS,
        /** The colour of the entry at or before the fraction: bands of plain colour. */
        DISCRETE
    }

    /**
     * A colour placed at a fraction of the palette.
     *
     * @param <Color> the native colour type
     */
    public static class Entry<Color> {
        private final double fraction;
        private final CPColor<Color> color;

        public Entry(double fraction, CPColor<Color> color) {
            this.fraction = fraction;
            this.color = color;
        }

        public double getFraction() {
            return fraction;
        }

        public CPColor<Color> getColor() {
            return color;
        }
    }

    private final CPColorFactory<Color> colorFactory;
    private final List<PaletteListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Mode mode;
    private volatile List<Entry<Color>> entries;

    /**
     * @param entries at least one entry
     */
    public CustomPalette(CPColorFactory<Color> colorFactory, Mode mode, List<Entry<Color>> entries) {
        this.colorFactory = colorFactory;
        this.mode = mode;
        this.entries = sorted(entries);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        firePaletteChanged();
    }

    /**
     * Returns the entries by increasing fraction.
     */
    public List<Entry<Color>> getEntries() {
        return entries;
    }

    /**
     * Replaces the entries (at least one).
     */
    public void setEntries(List<Entry<Color>> entries) {
        this.entries = sorted(entries);
        firePaletteChanged();
    }

    @Override
    public CPColor<Color> getColor(double fraction) {
        List<Entry<Color>> list = entries;
        Entry<Color> before = list.get(0);
        if (fraction <= before.getFraction()) {
            return before.getColor();
        }
        for (Entry<Color> after : list) {
            if (fraction < after.getFraction()) {
                if (mode == Mode.DISCRETE) {
                    return before.getColor();
                }
                double t = (fraction - before.getFraction()) / (after.getFraction() - before.getFraction());
                return Palettes.interpolate(colorFactory, before.getColor(), after.getColor(), t);
            }
            before = after;
        }
        return before.getColor();
    }

    public void addPaletteListener(PaletteListener listener) {
        listeners.add(listener);
    }

    public void removePaletteListener(PaletteListener listener) {
        listeners.remove(listener);
    }

    private void firePaletteChanged() {
        for (PaletteListener listener : listeners) {
            listener.paletteChanged(this);
        }
    }

    private static <Color> List<Entry<Color>> sorted(List<Entry<Color>> entries) {
        List<Entry<Color>> list = new ArrayList<>(entries);
        list.sort(Comparator.comparingDouble(Entry::getFraction));
        return List.copyOf(list);
    }
}
