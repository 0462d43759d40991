// Stand-in for the Synthetica add-ons (commercial, not served): de.javasoft.syntheticaaddons.systemmonitor.SystemMonitorModel, written from this program's callers.
package de.javasoft.syntheticaaddons.systemmonitor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Samples collectors on timers and keeps the latest samples of each. Listeners hear when a
 * collector is added or its color changes; the samples themselves change without notice.
 */
public class SystemMonitorModel {
    private final Map<String, Series> series = new LinkedHashMap<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Starts sampling a collector every delay milliseconds, keeping the last bufferSize samples.
     */
    public void addCollector(String id, int bufferSize, int delay, Collector collector) {
        Series s = new Series(collector, bufferSize);
        synchronized (series) {
            series.put(id, s);
        }
        s.sample();
        Timer timer = new Timer(delay, e -> s.sample());
        timer.start();
        fireModelChanged();
    }

    public void setColor(String id, Color color) {
        Series s = get(id);
        if (s != null) {
            s.color = color;
            fireModelChanged();
        }
    }

    public void addModelChangedListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeModelChangedListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the ids of the collectors, in the order they were added.
     */
    public List<String> getIds() {
        synchronized (series) {
            return new ArrayList<>(series.keySet());
        }
    }

    /**
     * Returns the color of a collector's graph, gray until one is set.
     */
    public Color getColor(String id) {
        Series s = get(id);
        return s == null || s.color == null ? Color.GRAY : s.color;
    }

    /**
     * Returns the kept samples as fractions of the maximum (0 to 1), oldest first.
     */
    public double[] getFractions(String id) {
        Series s = get(id);
        return s == null ? new double[0] : s.fractions();
    }

    /**
     * Returns the latest value and maximum, or null before any sample.
     */
    public double[] getLatest(String id) {
        Series s = get(id);
        return s == null ? null : s.latest();
    }

    private Series get(String id) {
        synchronized (series) {
            return series.get(id);
        }
    }

    private void fireModelChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }

    /**
     * A ring buffer of samples of one collector.
     */
    private static final class Series {
        private final Collector collector;
        private final double[] values;
        private final double[] maxima;
        private int next;
        private int count;
        private Color color;

        Series(Collector collector, int bufferSize) {
            this.collector = collector;
            this.values = new double[bufferSize];
            this.maxima = new double[bufferSize];
        }

        synchronized void sample() {
            values[next] = collector.getValue();
            maxima[next] = collector.getMaxValue();
            next = (next + 1) % values.length;
            count = Math.min(count + 1, values.length);
        }

        synchronized double[] fractions() {
            double[] result = new double[count];
            for (int i = 0; i < count; i++) {
                int index = (next - count + i + values.length) % values.length;
                result[i] = maxima[index] > 0 ? Math.min(1, values[index] / maxima[index]) : 0;
            }
            return result;
        }

        synchronized double[] latest() {
            if (count == 0) {
                return null;
            }
            int index = (next - 1 + values.length) % values.length;
            return new double[]{values[index], maxima[index]};
        }
    }
}
