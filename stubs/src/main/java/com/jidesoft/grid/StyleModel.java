// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.StyleModel, written from this program's callers.
package com.jidesoft.grid;

/**
 * A table model that styles cells; {@link TreeTable} applies the styles when {@link #isCellStyleOn()}.
 */
public interface StyleModel {
    /**
     * Returns the style of a cell (model indices), or null for the default look.
     */
    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    boolean isCellStyleOn();
}
