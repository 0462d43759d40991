package com.daltevex.molap.dataframe;

import java.util.EventListener;

/**
 * Listener notified when a data frame changes.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public interface DataFrameListener<Row, Column> extends EventListener {

    /**
     * @param event describes the change
     */
    void dataFrameChanged(DataFrameEvent<Row, Column> event);
}
