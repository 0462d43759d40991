package com.zalrora;

/**
 * The "no variable" placeholder: not valid, no column, no values. All instances are equal.
 *
 * @param <N>      type of the tree nodes
 * @param <Column> type of the column keys
 */
public class NoTreeMapField<N, Column> implements TreeMapField<N, Column> {

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public Column getIndex() {
        return null;
    }

    @Override
    public String getName() {
        return "<None>";
    }

    @Override
    public Class<?> getType() {
        return Object.class;
    }

    @Override
    public Object getValue(N node) {
        return null;
    }

    @Override
    public boolean isEveryValueUnique() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NoTreeMapField;
    }

    @Override
    public int hashCode() {
        return NoTreeMapField.class.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
