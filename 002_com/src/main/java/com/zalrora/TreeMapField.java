package com.zalrora;

/**
 * A variable of a treemap: a column of the data frame, seen through the tree nodes.
 * Two fields are equal when they stand for the same column.
 *
 * @param <N>      type of the tree nodes
 * @param <Column> type of the column keys
 */
public interface TreeMapField<N, Column> {
    /**
     * Returns false for the "no variable" placeholder ({@link NoTreeMapField}).
     */
    boolean isValid();

    /**
     * Returns the key of the column, or null when not valid.
     */
    Column getIndex();

    /**
     * Returns the name of the column, shown to the user.
     */
    String getName();

    /**
     * Returns the class of the column's values.
     */
    Class<?> getType();

    /**
     * Returns the value of a node for this variable: the row's value for a leaf, the aggregated value for a group.
     */
    Object getValue(N node);

    /**
     * Returns true when no two rows share a value of this variable.
     */
    boolean isEveryValueUnique();
}
