package com.daltevex.util.swing.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A plain cell renderer: the value's text on a label, nothing for null.
 */
public class SimpleTableCellRenderer extends DefaultTableCellRenderer {
}
