package com.daltevex.data.table;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import java.io.Serializable;

/**
 * Helpers for table models.
 */
public final class TableHelper {

    private TableHelper() {
    }

    /**
     * Returns a serializable copy of a table model, with its column names, column classes and
     * values; values that cannot be serialized are left out (null).
     *
     * @param tableModel table model to copy
     * @return a copy that can be written with an ObjectOutputStream
     */
    public static TableModel getExternalizableTableModel(TableModel tableModel) {
        return new SerializableTableModel(tableModel);
    }

    /**
     * A read-only table model holding its values, which serializes with them.
     */
    private static class SerializableTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        private final String[] columnNames;
        private final Class<?>[] columnClasses;
        private final Object[][] values;

        SerializableTableModel(TableModel tableModel) {
            final int columnCount = tableModel.getColumnCount();
            columnNames = new String[columnCount];
            columnClasses = new Class<?>[columnCount];
            for (int c = 0; c < columnCount; c++) {
                columnNames[c] = tableModel.getColumnName(c);
                columnClasses[c] = tableModel.getColumnClass(c);
            }
            values = new Object[tableModel.getRowCount()][columnCount];
            for (int r = 0; r < values.length; r++) {
                for (int c = 0; c < columnCount; c++) {
                    final Object value = tableModel.getValueAt(r, c);
                    values[r][c] = value instanceof Serializable ? value : null;
                }
            }
        }

        @Override
        public int getRowCount() {
            return values.length;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return columnClasses[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            return values[row][column];
        }
    }
}
