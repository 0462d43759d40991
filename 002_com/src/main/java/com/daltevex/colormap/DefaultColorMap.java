/*
 * Turns values into colours on each lookup, with no caching, from a palette plus settings: step
 * count, inversion, brightness, saturation, and the out-of-range and null colours. A numeric
 * lookup scales a Number or Date to a fraction of the interval, then steps, inverts and adjusts
 * it. A categorical lookup uses a table of values that is filled lazily. Each setter, each
 * interval change and each edit of a custom palette notifies the listeners after the state has
 * changed. The settings are volatile fields, and the table is read and written only under its own
 * lock.
 */
package com.daltevex.colormap;

import com.daltevex.common.interval.MutableInterval;
import com.daltevex.common.interval.SimpleInterval;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.palette.CustomPalette;
import com.daltevex.palette.FixedPalette;
import com.daltevex.palette.Palette;
import com.daltevex.palette.PaletteListener;
import com.daltevex.palette.Palettes;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The colour map made by the {@link ColorMapFactory}, numeric or categorical.
 * <p>
 * A categorical map returns a value's assigned colour as it was set; a value without one gets the next colour of
 * the palette (brightness and saturation applied), and is recorded among the assigned values.
 *
 * @param <Color> the native colour type
 */
class DefaultColorMap<Color> implements MutableColorMap<Color> {
    /**
     * With the default 256, a numeric map shows at most 256 distinct palette colours until
     * setColorCount changes it.
     */
    private static final int DEFAULT_COLOR_COUNT = 256;

    private final CPColorFactory<Color> colorFactory;
    private final boolean categorical;
    private final MutableInterval interval;
    private final List<ColorMapListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept in one field so that setPalette can remove from a replaced custom palette exactly the
     * listener it added.
     */
    private final PaletteListener paletteListener = palette -> fireColorMapChanged();

    /**
     * Volatile, so a setter's write is seen by the next lookup on any thread. No lock groups
     * several of these fields together.
     */
    private volatile Palette<Color> palette;
    private volatile int colorCount = DEFAULT_COLOR_COUNT;
    private volatile boolean inverted;
    private volatile int brightness;
    private volatile int saturation;
    private volatile CPColor<Color> overColor;
    private volatile CPColor<Color> underColor;
    private volatile CPColor<Color> nullColor;

    /**
     * Categorical colours: a CPColor when set, an Integer (index in the palette) when taken from the palette.
     */
    private final Map<Object, Object> assigned = new LinkedHashMap<>();

    /**
     * Creates a numeric colour map.
     */
    DefaultColorMap(CPColorFactory<Color> colorFactory, Palette<Color> palette, double start, double end) {
        this(colorFactory, palette, false, start, end);
    }

    /**
     * Creates a categorical colour map.
     */
    DefaultColorMap(CPColorFactory<Color> colorFactory, Palette<Color> palette) {
        // Categorical maps get an interval of 0..1 that their lookups never read. Changing it
        // still notifies listeners.
        this(colorFactory, palette, true, 0, 1);
    }

    private DefaultColorMap(CPColorFactory<Color> colorFactory, Palette<Color> palette, boolean categorical, double start, double end) {
        this.colorFactory = colorFactory;
        this.categorical = categorical;
        // Set before setPalette fires the first change event. No listener is registered yet at
        // that point, so that event reaches no one.
        this.nullColor = colorFactory.createColor(192, 192, 192);
        // Built from the start and end - start. For example, 10..30 gives a start of 10 and an
        // extent of 20, as getNumericColor reads them.
        this.interval = new SimpleInterval(start, end - start);
        interval.addIntervalListener(event -> fireColorMapChanged());
        setPalette(palette);
    }

    @Override
    public boolean isCategorical() {
        return categorical;
    }

    @Override
    public CPColor<Color> getColor(Object value) {
        if (value == null) {
            return nullColor;
        }
        return categorical ? getCategoricalColor(value) : getNumericColor(value);
    }

    private CPColor<Color> getNumericColor(Object value) {
        double number;
        if (value instanceof Number n) {
            number = n.doubleValue();
        } else if (value instanceof Date d) {
            number = d.getTime();
        } else {
            return nullColor;
        }
        // NaN would fail both bound checks below and reach the palette, so it gets the null colour
        // first.
        if (Double.isNaN(number)) {
            return nullColor;
        }
        double extent = interval.getExtent();
        // Trace: with start 10, extent 20 and value 15, the fraction is 0.25. An empty interval
        // maps every number to 0.5, the middle, instead of dividing by zero.
        double fraction = extent == 0 ? 0.5 : (number - interval.getStart()) / extent;
        // Values exactly on a bound (fraction 0 or 1) stay in range. Only values strictly outside
        // get the underflow or overflow colour.
        if (fraction < 0) {
            return getUnderflowColor();
        }
        if (fraction > 1) {
            return getOverflowColor();
        }
        return getPaletteColor(fraction);
    }

    /** Returns the colour at a fraction of the interval: stepped, inverted, adjusted. */
    private CPColor<Color> getPaletteColor(double fraction) {
        // Read once, so the check and the division use the same count even if setColorCount runs
        // meanwhile.
        int count = colorCount;
        if (count >= 2) {
            // With count 4, fraction 0.3 gives floor(1.2) = 1 and then 1/3. Fraction 1 gives 4,
            // clamped to 3, and then 1, so the interval's end gets the last step. A count below 2
            // leaves the fraction continuous.
            fraction = Math.min(count - 1, Math.floor(fraction * count)) / (count - 1);
        }
        if (inverted) {
            // Inversion comes after stepping, so the inverted steps are the same colours in
            // reverse order.
            fraction = 1 - fraction;
        }
        return Palettes.adjust(colorFactory, palette.getColor(fraction), brightness, saturation);
    }

    private CPColor<Color> getCategoricalColor(Object value) {
        Object assignment;
        // The lookup and the insertion happen together under the lock, so two threads that meet
        // the same new value get one index. The lock is released before the palette is read.
        synchronized (assigned) {
            assignment = assigned.get(value);
            if (assignment == null) {
                // The index is the table size at insertion, and that size includes values with set
                // colours. After setColor("x", c), the first unknown value gets index 1. Recording
                // a value notifies no listener.
                assignment = assigned.size();
                assigned.put(value, assignment);
            }
        }
        if (assignment instanceof CPColor<?>) {
            @SuppressWarnings("unchecked")
            CPColor<Color> color = (CPColor<Color>) assignment;
            return color;
        }
        int index = (Integer) assignment;
        CPColor<Color> color;
        if (palette instanceof FixedPalette<Color> fixed) {
            List<CPColor<Color>> colors = fixed.getColors();
            // A fixed palette is reused in cycles. With 8 colours, index 8 takes colour 0 again.
            color = colors.get(index % colors.size());
        } else {
            // spread the colours of a continuous palette with the golden ratio
            color = palette.getColor((index * 0.618033988749895) % 1);
        }
        // The adjustment happens on each lookup, so changing brightness recolours every
        // palette-picked value without touching the table.
        return Palettes.adjust(colorFactory, color, brightness, saturation);
    }

    @Override
    public MutableInterval getInterval() {
        return interval;
    }

    @Override
    public Palette<Color> getPalette() {
        return palette;
    }

    @Override
    public void setPalette(Palette<Color> palette) {
        // The listener moves from the old custom palette to the new one, so edits to a replaced
        // palette no longer notify this map's listeners.
        if (this.palette instanceof CustomPalette<Color> custom) {
            custom.removePaletteListener(paletteListener);
        }
        this.palette = palette;
        if (palette instanceof CustomPalette<Color> custom) {
            custom.addPaletteListener(paletteListener);
        }
        fireColorMapChanged();
    }

    @Override
    public int getColorCount() {
        return colorCount;
    }

    @Override
    public void setColorCount(int count) {
        this.colorCount = count;
        fireColorMapChanged();
    }

    @Override
    public boolean isInverted() {
        return inverted;
    }

    @Override
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        fireColorMapChanged();
    }

    @Override
    public int getBrightness() {
        return brightness;
    }

    @Override
    public void setBrightness(int brightness) {
        this.brightness = brightness;
        fireColorMapChanged();
    }

    @Override
    public int getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(int saturation) {
        this.saturation = saturation;
        fireColorMapChanged();
    }

    /**
     * Returns the overflow colour set, else the colour at the end of the interval.
     */
    @Override
    public CPColor<Color> getOverflowColor() {
        CPColor<Color> color = overColor;
        // Without a set colour, overflow gets the stepped, inverted and adjusted colour of
        // fraction 1, the same as a value exactly at the end.
        return color != null ? color : getPaletteColor(1);
    }

    @Override
    public void setOverColor(CPColor<Color> color) {
        this.overColor = color;
        fireColorMapChanged();
    }

    /**
     * Returns the underflow colour set, else the colour at the start of the interval.
     */
    @Override
    public CPColor<Color> getUnderflowColor() {
        CPColor<Color> color = underColor;
        // Likewise, underflow falls back to the colour of a value exactly at the start.
        return color != null ? color : getPaletteColor(0);
    }

    @Override
    public void setUnderColor(CPColor<Color> color) {
        this.underColor = color;
        fireColorMapChanged();
    }

    @Override
    public CPColor<Color> getNullColor() {
        return nullColor;
    }

    @Override
    public void setNullColor(CPColor<Color> color) {
        this.nullColor = color;
        fireColorMapChanged();
    }

    @Override
    public Iterable<Object> getAssignedValues() {
        synchronized (assigned) {
            // The copy is made under the lock, so callers iterate it without holding the lock, and
            // later assignments do not change it.
            return new ArrayList<>(assigned.keySet());
        }
    }

    @Override
    public void setColor(Object value, CPColor<Color> color) {
        synchronized (assigned) {
            // Re-assigning a value keeps its place in the assignment order, because LinkedHashMap
            // keeps insertion order when a key is put again.
            assigned.put(value, color);
        }
        fireColorMapChanged();
    }

    @Override
    public void clearAssignedColor() {
        synchronized (assigned) {
            // Both set colours and palette indices go, so the next unknown value starts again at
            // index 0.
            assigned.clear();
        }
        fireColorMapChanged();
    }

    @Override
    public void addColorMapListener(ColorMapListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeColorMapListener(ColorMapListener listener) {
        listeners.remove(listener);
    }

    private void fireColorMapChanged() {
        // No event is built when nobody listens, as is the case during construction.
        if (!listeners.isEmpty()) {
            ColorMapEvent event = new ColorMapEvent(this);
            // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove
            // listeners during notification. Listeners run on the thread that made the change.
            for (ColorMapListener listener : listeners) {
                listener.colorMapChanged(event);
            }
        }
    }
}
