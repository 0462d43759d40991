// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.ContextSensitiveTableModel, written from this program's callers.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.table.TableModel;

/**
 * A table model that gives each cell its own class, converter context (how the value turns into
 * text) and editor context (which renderer and editor it gets).
 */
public interface ContextSensitiveTableModel extends TableModel {
    ConverterContext getConverterContextAt(int rowIndex, int columnIndex);

    EditorContext getEditorContextAt(int rowIndex, int columnIndex);

    Class<?> getCellClassAt(int rowIndex, int columnIndex);
}
