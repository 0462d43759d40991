// Part of the JIDE Grids stand-in (commercial, not served): the type TableHeaderPopupMenuInstaller takes its customizers as.
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

/**
 * Adds items to the pop-up menu of a table header.
 */
public interface TableHeaderPopupMenuCustomizer {
    /**
     * @param clickingColumn the view index of the column clicked, or -1 outside the columns
     */
    void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn);
}
