// Stand-in for the Synthetica add-ons (commercial, not served): de.javasoft.syntheticaaddons.systemmonitor.CollectorFactory, written from this program's callers.
package de.javasoft.syntheticaaddons.systemmonitor;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

/**
 * Creates the collectors for the measures named by {@link CollectorID}.
 */
public final class CollectorFactory {
    private static final CollectorFactory FACTORY = new CollectorFactory();
    private static final double MEGABYTE = 1024 * 1024;

    /**
     * The measures a collector can read.
     */
    public enum CollectorID {
        /** Heap in use, in megabytes, out of the maximum heap. */
        HEAP_MEMORY_USAGE("heapMemoryUsage"),
        /** Processor load of this process, in percent. */
        CPU_USAGE("cpuUsage");

        public final String id;

        CollectorID(String id) {
            this.id = id;
        }
    }

    private CollectorFactory() {
    }

    public static CollectorFactory getFactory() {
        return FACTORY;
    }

    /**
     * Returns a collector for the id of a {@link CollectorID}.
     *
     * @throws IllegalArgumentException for any other id
     */
    public Collector createCollector(String id) {
        if (CollectorID.HEAP_MEMORY_USAGE.id.equals(id)) {
            return new Collector() {
                @Override
                public double getValue() {
                    Runtime runtime = Runtime.getRuntime();
                    return (runtime.totalMemory() - runtime.freeMemory()) / MEGABYTE;
                }

                @Override
                public double getMaxValue() {
                    return Runtime.getRuntime().maxMemory() / MEGABYTE;
                }
            };
        }
        if (CollectorID.CPU_USAGE.id.equals(id)) {
            return new Collector() {
                private final OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();

                @Override
                public double getValue() {
                    double load = os instanceof com.sun.management.OperatingSystemMXBean
                            ? ((com.sun.management.OperatingSystemMXBean) os).getProcessCpuLoad() : -1;
                    return load < 0 ? 0 : load * 100;
                }

                @Override
                public double getMaxValue() {
                    return 100;
                }
            };
        }
        throw new IllegalArgumentException("Unknown collector " + id);
    }
}
