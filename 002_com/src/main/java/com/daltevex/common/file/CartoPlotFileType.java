package com.daltevex.common.file;

/**
 * A CartoPlot document, stored in the same zip container as a treemap document.
 */
public final class CartoPlotFileType extends FileType {

    private static final CartoPlotFileType INSTANCE = new CartoPlotFileType();

    private CartoPlotFileType() {
        super("CartoPlot Document", "cpd");
    }

    /**
     * @return the single instance
     */
    public static CartoPlotFileType getInstance() {
        return INSTANCE;
    }
}
