/*
 * Checks that a subset frame drops the rows marked in its filter and renumbers the rest. With
 * three rows and row 1 filtered, the subset has two rows, and its positions 0 and 1 map back to
 * the first and third original rows.
 */
package com.daltevex.molap.subset;

import com.daltevex.common.selection.SimpleSelection;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.filter.MutableIndexFilter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SubsetDataFrameTest {

    @Test
    void dropsFilteredRows() {
        DefaultDataFrame<Integer, String, Object> data = new DefaultDataFrame<>();
        data.addColumn("name", "name", String.class);
        for (String name : new String[]{"a", "b", "c"}) {
            data.setValueAt(data.addRow(), "name", name);
        }
        MutableIndexFilter filter = new MutableIndexFilter();
        SubsetDataFrame<Integer, String, Object> subset = new SubsetDataFrame<>(data, filter, new SimpleSelection<Integer>());

        // The filter changes after the subset is built, so the subset must follow later filter
        // changes.
        filter.setFiltered(1, true, "test");

        assertEquals(2, subset.getRowCount());
        assertEquals("a", subset.getValueAt(subset.getRowKey(0), "name"));
        assertEquals("c", subset.getValueAt(subset.getRowKey(1), "name"));
    }
}
