/*
 * Extends MTreeMapModel with access to the source data frame and with get and set pairs for logo
 * visibility and an Integer divider size.
 */
package com.zalrora.app.swing.model;

import com.daltevex.molap.dataframe.DataFrame;
import com.zalrora.app.swing.v4.model.MTreeMapModel;

/**
 * A TreeMap model.
 *
 */
public interface CalculatedMTreeMapModel<N, Row, Column> extends MTreeMapModel<N, Row, Column> {

    DataFrame<Row, Column, ?> getOriginalTableModel();

    boolean isLogoVisible();

    void setLogoVisible(boolean logoVisible);

    Integer getDividerSize();

    void setDividerSize(Integer dividerSize);
}
