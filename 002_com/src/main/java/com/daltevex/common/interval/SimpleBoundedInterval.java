package com.daltevex.common.interval;

/**
 * An interval kept within a minimum and a maximum: a value reaching out of the bounds is clamped,
 * shortened to the bounds' length first, then shifted inside them.
 */
public class SimpleBoundedInterval extends SimpleInterval implements MutableBoundedInterval {
    private double minimum;
    private double maximum;

    /**
     * Creates an interval covering the whole of its bounds.
     */
    public SimpleBoundedInterval(double minimum, double maximum) {
        this(minimum, maximum - minimum, minimum, maximum);
    }

    public SimpleBoundedInterval(double start, double extent, double minimum, double maximum) {
        super(start, extent);
        this.minimum = minimum;
        this.maximum = maximum;
        setValue(start, extent);
    }

    @Override
    public double getMinimum() {
        return minimum;
    }

    @Override
    public double getMaximum() {
        return maximum;
    }

    @Override
    public void setBounds(double minimum, double maximum) {
        double oldStart = getStart();
        double oldExtent = getExtent();
        if (this.minimum != minimum || this.maximum != maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
            setValue(oldStart, oldExtent);
            if (getStart() == oldStart && getExtent() == oldExtent) {
                fireIntervalChanged(oldStart);
            }
        }
    }

    @Override
    public void setValue(double start, double extent) {
        double e = Math.max(0, Math.min(extent, maximum - minimum));
        double s = Math.max(minimum, Math.min(start, maximum - e));
        super.setValue(s, e);
    }
}
