// Part of the Synthetica add-ons stand-in (commercial, not served): what CollectorFactory creates for SystemMonitorModel.
package de.javasoft.syntheticaaddons.systemmonitor;

/**
 * Reads one measure of the running system.
 */
public interface Collector {
    /**
     * Returns the current value.
     */
    double getValue();

    /**
     * Returns the largest value the measure can take.
     */
    double getMaxValue();
}
