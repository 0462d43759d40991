// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.CellEditorFactory, written from this program's callers.
package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Creates cell editors for {@link CellEditorManager}.
 */
public interface CellEditorFactory {
    CellEditor create();
}
