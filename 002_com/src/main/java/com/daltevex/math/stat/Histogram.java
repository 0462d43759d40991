package com.daltevex.math.stat;

/**
 * The counts of values in equal-width bins between the smallest and the largest value.
 */
public class Histogram {

    private final double minValue;
    private final double maxValue;
    private final int[] counts;
    private int maxCount;

    /**
     * Counts the values (NaN ones are skipped) in the given number of bins. The last bin holds the
     * largest value.
     */
    public Histogram(double[] values, int numberOfBins) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (double value : values) {
            if (!Double.isNaN(value)) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        minValue = min;
        maxValue = max;
        counts = new int[numberOfBins];
        for (double value : values) {
            if (!Double.isNaN(value)) {
                int bin = max > min ? (int) ((value - min) / (max - min) * numberOfBins) : 0;
                bin = Math.min(bin, numberOfBins - 1);
                counts[bin]++;
                maxCount = Math.max(maxCount, counts[bin]);
            }
        }
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public int getNumberOfBins() {
        return counts.length;
    }

    /**
     * Returns the number of values in a bin.
     */
    public int getCountAtBin(int bin) {
        return counts[bin];
    }

    /**
     * Returns the largest count of a bin.
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Returns the lower edge of a bin.
     */
    public double getBinMinValue(int bin) {
        return minValue + (maxValue - minValue) * bin / counts.length;
    }

    /**
     * Returns the upper edge of a bin.
     */
    public double getBinMaxValue(int bin) {
        return minValue + (maxValue - minValue) * (bin + 1) / counts.length;
    }
}
