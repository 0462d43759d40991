// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.TableUtils, written from this program's callers.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Fits table columns to their content. Safe to call from any thread: the work runs on the event
 * dispatch thread, and an interrupted caller stops waiting for it.
 */
public final class TableUtils {
    private static final int PADDING = 6;

    private TableUtils() {
    }

    /**
     * Sets each column to the width of its widest cell, kept within that column's entries of
     * minWidths and maxWidths (view column order; null arrays set no limit).
     *
     * @param considerHeader  whether the header text counts
     * @param visibleRowsOnly whether only the rows in view are measured
     * @param includePadding  whether a few pixels of space are added
     * @param fillViewport    whether the last column takes up the width the viewport has left
     */
    public static void autoResizeAllColumns(JTable table, int[] minWidths, int[] maxWidths, boolean considerHeader, boolean visibleRowsOnly, boolean includePadding, boolean fillViewport) {
        onEventThread(() -> {
            for (int column = 0; column < table.getColumnCount(); column++) {
                int min = minWidths != null && column < minWidths.length ? minWidths[column] : 0;
                int max = maxWidths != null && column < maxWidths.length ? maxWidths[column] : Integer.MAX_VALUE;
                resize(table, column, considerHeader, visibleRowsOnly, min, max, includePadding);
            }
            if (fillViewport) {
                fillViewport(table);
            }
        });
    }

    /**
     * Sets one column (view index) to the width of its widest cell, kept between minWidth and
     * maxWidth; the flags mean the same as for {@link #autoResizeAllColumns}.
     */
    public static void autoResizeColumn(JTable table, int column, boolean considerHeader, boolean visibleRowsOnly, int minWidth, int maxWidth, boolean includePadding, boolean fillViewport) {
        onEventThread(() -> {
            if (column >= 0 && column < table.getColumnCount()) {
                resize(table, column, considerHeader, visibleRowsOnly, minWidth, maxWidth, includePadding);
                if (fillViewport) {
                    fillViewport(table);
                }
            }
        });
    }

    private static void resize(JTable table, int column, boolean considerHeader, boolean visibleRowsOnly, int min, int max, boolean includePadding) {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        int width = 0;
        if (considerHeader && table.getTableHeader() != null) {
            TableCellRenderer renderer = tableColumn.getHeaderRenderer() != null ? tableColumn.getHeaderRenderer() : table.getTableHeader().getDefaultRenderer();
            Component component = renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column);
            width = component.getPreferredSize().width;
        }
        int first = 0;
        int last = table.getRowCount() - 1;
        if (visibleRowsOnly) {
            Rectangle visible = table.getVisibleRect();
            first = Math.max(0, table.rowAtPoint(visible.getLocation()));
            int bottom = table.rowAtPoint(new java.awt.Point(visible.x, visible.y + visible.height - 1));
            last = bottom < 0 ? last : bottom;
        }
        for (int row = first; row <= last; row++) {
            Component component = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
            width = Math.max(width, component.getPreferredSize().width);
        }
        if (includePadding) {
            width += table.getIntercellSpacing().width + PADDING;
        }
        width = Math.max(min, Math.min(max, width));
        tableColumn.setPreferredWidth(width);
        tableColumn.setWidth(width);
    }

    private static void fillViewport(JTable table) {
        if (table.getParent() instanceof JViewport && table.getColumnCount() > 0) {
            int extra = table.getParent().getWidth() - table.getColumnModel().getTotalColumnWidth();
            if (extra > 0) {
                TableColumn lastColumn = table.getColumnModel().getColumn(table.getColumnCount() - 1);
                lastColumn.setPreferredWidth(lastColumn.getWidth() + extra);
                lastColumn.setWidth(lastColumn.getWidth() + extra);
            }
        }
    }

    private static void onEventThread(Runnable work) {
        if (SwingUtilities.isEventDispatchThread()) {
            work.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(work);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
