// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.TreeTable, written from this program's callers.
package com.jidesoft.grid;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A JTable showing a {@link TreeTableModel}: the first model column is the tree column, indented by
 * level with an expand icon that expands or collapses the row when clicked. Renderers and editors
 * come from {@link CellRendererManager} and {@link CellEditorManager} for a
 * {@link ContextSensitiveTableModel}, and a {@link StyleModel} and a
 * {@link RowStripeTableStyleProvider} style the cells.
 */
public class TreeTable extends JTable {
    private static final int INDENT = 16;
    private static final Color LINE_COLOR = new Color(128, 128, 128, 160);

    // No field initialisers for fields the look-and-feel setup may set while JTable's constructor
    // runs: an initialiser would run afterwards and overwrite them.
    private RowStripeTableStyleProvider tableStyleProvider;
    private boolean showTreeLines;
    private boolean showLeafNodeTreeLines;
    private boolean expandAllAllowed;
    private boolean fadeIcon;
    private boolean columnAutoResizable;
    private boolean expandIconHidden;
    private boolean mouseInside;
    private TreeCell treeCell;

    public TreeTable() {
        MouseAdapter treeMouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    toggleAt(e.getPoint());
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                setMouseInside(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setMouseInside(false);
            }
        };
        addMouseListener(treeMouse);
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (columnAutoResizable && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    autoResizeAtEdge(e.getPoint());
                }
            }
        });
    }

    /**
     * Returns the row shown at the view index, or null when there is none.
     */
    public Row getRowAt(int rowIndex) {
        TreeTableModel model = getTreeTableModel();
        if (model == null || rowIndex < 0 || rowIndex >= getRowCount()) {
            return null;
        }
        return model.getRowAt(convertRowIndexToModel(rowIndex));
    }

    public void expandRow(int rowIndex, boolean expand) {
        TreeTableModel model = getTreeTableModel();
        if (model != null && rowIndex >= 0 && rowIndex < getRowCount()) {
            model.expandRow(convertRowIndexToModel(rowIndex), expand);
        }
    }

    /**
     * Expands every row, when expanding all is allowed.
     */
    public void expandAll() {
        TreeTableModel model = getTreeTableModel();
        if (model != null && expandAllAllowed) {
            model.expandAll();
        }
    }

    public void expandFirstLevel() {
        TreeTableModel model = getTreeTableModel();
        if (model != null) {
            model.expandFirstLevel();
        }
    }

    public void collapseAll() {
        TreeTableModel model = getTreeTableModel();
        if (model != null) {
            model.collapseAll();
        }
    }

    public void scrollRowToVisible(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < getRowCount()) {
            scrollRectToVisible(getCellRect(rowIndex, 0, true));
        }
    }

    public void setColumnResizable(boolean resizable) {
        getTableHeader().setResizingAllowed(resizable);
    }

    /**
     * Whether a double click on a column's right edge in the header fits the column to its content.
     */
    public void setColumnAutoResizable(boolean autoResizable) {
        this.columnAutoResizable = autoResizable;
    }

    public void setShowTreeLines(boolean showTreeLines) {
        this.showTreeLines = showTreeLines;
        repaint();
    }

    /**
     * Whether leaf rows get their own branch line when tree lines are shown.
     */
    public void setShowLeafNodeTreeLines(boolean showLeafNodeTreeLines) {
        this.showLeafNodeTreeLines = showLeafNodeTreeLines;
        repaint();
    }

    /**
     * Whether {@link #expandAll()} may expand the whole tree.
     */
    public void setExpandAllAllowed(boolean expandAllAllowed) {
        this.expandAllAllowed = expandAllAllowed;
    }

    public void setExpandIconVisible(boolean visible) {
        this.expandIconHidden = !visible;
        repaint();
    }

    /**
     * Whether the expand icons are drawn faded while the mouse is outside the table.
     */
    public void setFadeIcon(boolean fadeIcon) {
        this.fadeIcon = fadeIcon;
        repaint();
    }

    /**
     * Only false, JTable's own contiguous selection, is supported; true throws
     * UnsupportedOperationException.
     */
    public void setNonContiguousCellSelection(boolean nonContiguousCellSelection) {
        // True throws here because this stub keeps only JTable's contiguous selection, unlike
        // JIDE, whose TreeTable inherits working non-contiguous cell selection from JideTable.
        if (nonContiguousCellSelection) {
            throw new UnsupportedOperationException("non-contiguous cell selection");
        }
    }

    public void setTableStyleProvider(RowStripeTableStyleProvider tableStyleProvider) {
        this.tableStyleProvider = tableStyleProvider;
        repaint();
    }

    /**
     * Whether renderers draw the selection; a subclass that paints the selection itself returns false.
     */
    protected boolean isSelectionPaintedByRenderer() {
        return true;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableModel model = getModel();
        if (model instanceof ContextSensitiveTableModel) {
            ContextSensitiveTableModel contextModel = (ContextSensitiveTableModel) model;
            int modelRow = convertRowIndexToModel(row);
            int modelColumn = convertColumnIndexToModel(column);
            Class<?> type = contextModel.getCellClassAt(modelRow, modelColumn);
            TableCellRenderer renderer = CellRendererManager.getRenderer(type, contextModel.getEditorContextAt(modelRow, modelColumn));
            if (renderer != null) {
                return renderer;
            }
            return getDefaultRenderer(type != null ? type : Object.class);
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        TableModel model = getModel();
        if (model instanceof ContextSensitiveTableModel) {
            ContextSensitiveTableModel contextModel = (ContextSensitiveTableModel) model;
            int modelRow = convertRowIndexToModel(row);
            int modelColumn = convertColumnIndexToModel(column);
            CellEditor editor = CellEditorManager.getEditor(contextModel.getCellClassAt(modelRow, modelColumn), contextModel.getEditorContextAt(modelRow, modelColumn));
            if (editor instanceof TableCellEditor) {
                return (TableCellEditor) editor;
            }
        }
        return super.getCellEditor(row, column);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        boolean paintsSelection = isSelectionPaintedByRenderer();
        boolean selected = paintsSelection && isCellSelected(row, column);
        boolean focus = paintsSelection && isFocusOwner()
                && getSelectionModel().getLeadSelectionIndex() == row
                && getColumnModel().getSelectionModel().getLeadSelectionIndex() == column;
        if (renderer instanceof DefaultTableCellRenderer) {
            // A default renderer keeps colors set on it for every later cell; clear them so the
            // stripe and style of one cell do not leak into the next.
            ((DefaultTableCellRenderer) renderer).setBackground(null);
            ((DefaultTableCellRenderer) renderer).setForeground(null);
        }
        Component component = renderer.getTableCellRendererComponent(this, getValueAt(row, column), selected, focus, row, column);
        if (!selected) {
            applyStyle(component, row, column);
        }
        if (convertColumnIndexToModel(column) == 0) {
            Row treeRow = getRowAt(row);
            if (treeRow != null) {
                if (treeCell == null) {
                    treeCell = new TreeCell();
                }
                return treeCell.wrap(component, treeRow);
            }
        }
        return component;
    }

    private void applyStyle(Component component, int row, int column) {
        if (tableStyleProvider != null && getBackground().equals(component.getBackground())) {
            component.setBackground(tableStyleProvider.getRowBackground(row));
        }
        TableModel model = getModel();
        if (model instanceof StyleModel && ((StyleModel) model).isCellStyleOn()) {
            CellStyle style = ((StyleModel) model).getCellStyleAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
            if (style != null) {
                if (style.getForeground() != null) {
                    component.setForeground(style.getForeground());
                }
                if (style.getFontStyle() >= 0 && component.getFont() != null) {
                    component.setFont(component.getFont().deriveFont(style.getFontStyle()));
                }
            }
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        // JTable selects rows inserted before a selected row; rows shown by expanding a row start
        // unselected.
        if (e.getType() == TableModelEvent.INSERT && e.getFirstRow() >= 0 && getRowSorter() == null && getSelectionModel() != null) {
            getSelectionModel().removeSelectionInterval(e.getFirstRow(), e.getLastRow());
        }
    }

    private TreeTableModel getTreeTableModel() {
        return getModel() instanceof TreeTableModel ? (TreeTableModel) getModel() : null;
    }

    private void setMouseInside(boolean inside) {
        mouseInside = inside;
        if (fadeIcon) {
            repaint();
        }
    }

    private static boolean isExpandable(Row row) {
        return row instanceof AbstractExpandableRow && ((AbstractExpandableRow) row).hasChildren();
    }

    /**
     * Expands or collapses the row whose expand icon is at the point.
     */
    private void toggleAt(Point p) {
        int row = rowAtPoint(p);
        int column = columnAtPoint(p);
        if (expandIconHidden || row < 0 || column < 0 || convertColumnIndexToModel(column) != 0) {
            return;
        }
        Row treeRow = getRowAt(row);
        if (isExpandable(treeRow)) {
            int iconX = getCellRect(row, column, false).x + getTreeTableModel().getLevel(treeRow) * INDENT;
            if (p.x >= iconX && p.x < iconX + INDENT) {
                expandRow(row, !((AbstractExpandableRow) treeRow).isExpanded());
            }
        }
    }

    private void autoResizeAtEdge(Point p) {
        int column = getTableHeader().columnAtPoint(p);
        if (column >= 0) {
            Rectangle r = getTableHeader().getHeaderRect(column);
            if (p.x > r.x + r.width - 4) {
                TableUtils.autoResizeColumn(this, column, true, false, 15, Integer.MAX_VALUE, true, false);
            } else if (p.x < r.x + 4 && column > 0) {
                TableUtils.autoResizeColumn(this, column - 1, true, false, 15, Integer.MAX_VALUE, true, false);
            }
        }
    }

    /**
     * Renderer wrapper of the tree column: indentation, tree lines and expand icon on the left,
     * the cell's own renderer component in the rest.
     */
    private final class TreeCell extends JPanel {
        private final Handle handle = new Handle();

        TreeCell() {
            super(new BorderLayout());
        }

        @Override
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            // Lay out at once: validate() skips a renderer whose table is not displayable, as when
            // printing a table that was never shown.
            doLayout();
        }

        Component wrap(Component component, Row row) {
            TreeTableModel model = getTreeTableModel();
            int level = model.getLevel(row);
            handle.level = level;
            handle.expandable = isExpandable(row);
            handle.expanded = handle.expandable && ((AbstractExpandableRow) row).isExpanded();
            handle.last = model.isLastChild(row);
            handle.continues = new boolean[level];
            Row ancestor = row.getParent();
            for (int k = level - 1; k >= 0; k--) {
                handle.continues[k] = !model.isLastChild(ancestor);
                ancestor = ancestor.getParent();
            }
            removeAll();
            add(handle, BorderLayout.WEST);
            add(component, BorderLayout.CENTER);
            setBackground(component.getBackground());
            setForeground(component.getForeground());
            setOpaque(true);
            return this;
        }
    }

    private final class Handle extends JComponent {
        int level;
        boolean expandable;
        boolean expanded;
        boolean last;
        boolean[] continues;

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(INDENT * (level + 1), 1);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            int h = getHeight();
            int middle = h / 2;
            int x = level * INDENT + INDENT / 2;
            if (showTreeLines) {
                g2.setColor(LINE_COLOR);
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]{1f, 1f}, 0f));
                for (int k = 0; k < level; k++) {
                    if (continues[k]) {
                        g2.drawLine(k * INDENT + INDENT / 2, 0, k * INDENT + INDENT / 2, h);
                    }
                }
                if (expandable || showLeafNodeTreeLines) {
                    g2.drawLine(x, 0, x, last ? middle : h);
                    g2.drawLine(x, middle, (level + 1) * INDENT, middle);
                }
            }
            if (expandable && !expandIconHidden) {
                if (fadeIcon && !mouseInside) {
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
                }
                Icon icon = UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon");
                if (icon != null) {
                    g2.setColor(getParent().getBackground());
                    g2.fillRect(x - icon.getIconWidth() / 2, middle - icon.getIconHeight() / 2, icon.getIconWidth(), icon.getIconHeight());
                    icon.paintIcon(this, g2, x - icon.getIconWidth() / 2, middle - icon.getIconHeight() / 2);
                } else {
                    g2.setColor(getParent().getForeground());
                    if (expanded) {
                        g2.fillPolygon(new int[]{x - 4, x + 4, x}, new int[]{middle - 2, middle - 2, middle + 3}, 3);
                    } else {
                        g2.fillPolygon(new int[]{x - 2, x - 2, x + 3}, new int[]{middle - 4, middle + 4, middle}, 3);
                    }
                }
            }
            g2.dispose();
        }
    }
}
