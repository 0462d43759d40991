package com.daltevex.molap.dataframe;

import java.util.EventObject;

/**
 * Event sent by a data frame when its values change, or its structure (rows or columns).
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class DataFrameEvent<Row, Column> extends EventObject {
    private final boolean structureChanged;

    /**
     * @param source           the data frame that changed
     * @param structureChanged whether rows or columns were added or removed
     */
    public DataFrameEvent(DataFrame<Row, Column, ?> source, boolean structureChanged) {
        super(source);
        this.structureChanged = structureChanged;
    }

    /**
     * @return the data frame that changed
     */
    @Override
    @SuppressWarnings("unchecked")
    public DataFrame<Row, Column, ?> getSource() {
        return (DataFrame<Row, Column, ?>) super.getSource();
    }

    /**
     * @return whether rows or columns were added or removed, not only values changed
     */
    public boolean isStructureChanged() {
        return structureChanged;
    }
}
