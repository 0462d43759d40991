/*
 * Presents one column of a model's data frame as a treemap field. Its name, type and validity are
 * read from the data frame on each call, and a node's value is obtained from the model's
 * aggregation. Equality depends only on the column index.
 */
package com.zalrora;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A field of a {@link DefaultTreeMapModel}: a column of its data frame.
 */
class DefaultTreeMapField<N extends AbstractTreeMapNode<N, Row, Column, ?, ?>, Row, Column> implements TreeMapField<N, Column> {
    private final DefaultTreeMapModel<N, Row, Column, ?, ?> model;
    private final Column column;

    DefaultTreeMapField(DefaultTreeMapModel<N, Row, Column, ?, ?> model, Column column) {
        this.model = model;
        this.column = column;
    }

    @Override
    public boolean isValid() {
        // A field is valid while the data frame gives its column a non-negative address.
        return model.getDataFrame().getColumnAddress(column) >= 0;
    }

    @Override
    public Column getIndex() {
        return column;
    }

    @Override
    public String getName() {
        return model.getDataFrame().getColumnName(column);
    }

    @Override
    public Class<?> getType() {
        // Falls back to Object while the column is invalid.
        return isValid() ? model.getDataFrame().getColumnClass(column) : Object.class;
    }

    @Override
    public Object getValue(N node) {
        return model.getAggregateValue(node, this);
    }

    @Override
    public boolean isEveryValueUnique() {
        Set<Object> values = new HashSet<>();
        for (Row row : model.getDataFrame().rows()) {
            // Stops at the first repeated cell, and an empty data frame counts as unique; two null
            // cells also count as a repeat.
            if (!values.add(model.getDataFrame().getValueAt(row, column))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // The other field may be any TreeMapField, but it must be valid and have an equal index;
        // hashCode hashes the same column.
        return o instanceof TreeMapField && ((TreeMapField<?, ?>) o).isValid() && Objects.equals(column, ((TreeMapField<?, ?>) o).getIndex());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(column);
    }

    /**
     * Returns the name, as combo boxes show it.
     */
    @Override
    public String toString() {
        return getName();
    }
}
