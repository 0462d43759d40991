/*
 * Panel that shows a tree map model as a striped, searchable tree table inside a scroll pane, with
 * a column chooser, a corner scroller and an expand/collapse pop-up menu. setModel attaches the
 * panel to a model: it swaps the listeners, installs a new table model and sizes the columns once
 * the model's background worker is done. After that, group-by changes hide the grouped columns and
 * resize them. Probing in the model moves the table's rollover row, and mouse movement over the
 * table pushes the rollover row's node into the model's highlighting. Column sizing runs on
 * separate threads started from the event dispatch thread.
 */
package com.zalrora.app.swing.presentation.implementation.treetable;

import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableSearchable;
import com.jidesoft.swing.CornerScroller;
import com.jidesoft.swing.JideScrollPane;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapNode;
import com.zalrora.app.swing.presentation.implementation.TreeMapRow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.OverlayLayout;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class TreeTablePanel extends JPanel {

	private final RowStripeTreeTable treeTable;
    private TreeMapModel tmm;
    private Thread autoSizeAllThread;
    private Thread autoSizeThread;
    private final boolean expertMode;

    /**
     * Set once the first full column sizing has finished; from then on only the first column is
     * resized. It is volatile because the sizing thread writes it while other threads read it.
     */
    private volatile boolean allAutoSize = false;

    private final TreeMapListener treeMapListener = new TreeMapListener() {
        public void tableModelChanged() {
        }
        public void treeMapChanged(final TreeMapEvent event) {
            if (event.isGroupByChanged()) {
                // Group-by has changed: hide the grouped columns and resize.
                try {
                    updateColumnVisibility();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    autoSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Hides the table columns of the current group-by fields. Because it uses invokeAndWait, it
     * must not be called on the event dispatch thread, where that call throws an Error.
     */
    private void updateColumnVisibility() {
        TreeMapField[] treeMapFields = tmm.getSettings().getGroupByTreeMapFields();
        final List<Integer> indices = new ArrayList<Integer>(treeMapFields.length);
        for (int i = 0; i < treeMapFields.length; i++) {
            TreeMapField treeMapField = treeMapFields[i];
            // Data column 0 is the tree column itself; the others follow the model's leading columns
            // (Size and Color, then Area, Error and Accuracy in expert mode).
            int address = tmm.getDataFrame().getColumnAddress(treeMapField.getIndex());
            // Fields at address 0, the tree column, or at a negative address are never hidden;
            // address 3 becomes table column 5 normally and 8 in expert mode.
            if (address > 0) {
                indices.add(address + (expertMode ? 5 : 2));
            }
        }
        final int[] hiddenColumns = new int[indices.size()];
        for (int j = 0; j < indices.size(); j++) {
            Integer index = indices.get(j);
            hiddenColumns[j] = index;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    TableColumnChooser.hideColumns(treeTable, hiddenColumns);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private SingleSelectionListener probingListener = new SingleSelectionListener() {
        public void selectionChanged(SingleSelectionEvent event) {
            updateTreeTableRollover(tmm);
        }
    };

    /**
     * Any mouse motion over the table, including drags, re-reads the rollover row and mirrors it
     * into the model's highlighting.
     */
    private MouseMotionListener mouseMotionListener = new MouseMotionListener() {
        public void mouseDragged(MouseEvent e) {
            updateTreeMapHighlighting(tmm);
        }

        public void mouseMoved(MouseEvent e) {
            updateTreeMapHighlighting(tmm);
        }
    };

    public TreeTablePanel(boolean expertMode) {
		this.expertMode = expertMode;

        treeTable = new RowStripeTreeTable();
        final JideScrollPane scrollPane = new JideScrollPane(treeTable);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        treeTable.setShowHorizontalLines(false);

        // With auto resize off, columns keep their own widths and are sized by the autoSize
        // methods; grid and horizontal lines are turned off, leaving the row stripes to separate
        // rows.
        treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        treeTable.setColumnResizable(true);
        treeTable.setColumnAutoResizable(true);
        treeTable.setAutoscrolls(true);
        treeTable.setShowGrid(false);
        treeTable.setIntercellSpacing(new Dimension(0, 0));
        treeTable.setShowTreeLines(true);
        treeTable.setShowLeafNodeTreeLines(true);
        treeTable.setExpandAllAllowed(true);
        treeTable.setExpandIconVisible(true);
        treeTable.setFadeIcon(false);
        treeTable.setNonContiguousCellSelection(false);
        treeTable.setRowSelectionAllowed(true);
		treeTable.setColumnSelectionAllowed(false);

    	// Type-ahead search matches a TreeMapRow by its node's label name, with recursive search
    	// turned on.
    	final TreeTableSearchable treeTableSearchable = new TreeTableSearchable(treeTable) {
            @Override
            protected String convertElementToString(Object item) {
            	if (item instanceof TreeMapRow) {
            		return ((TreeMapRow)item).getNode().getLabelName();  
            	}
            	else {
            		return super.convertElementToString(item);
            	}
            }
        };
        treeTableSearchable.setMainIndex(0); // Search in the first column
        treeTableSearchable.setRecursive(true);

        // The header pop-up offers auto-resize and column chooser entries, and the same chooser
        // also sits as a button in the upper right corner of the scroll pane.
        final TableHeaderPopupMenuInstaller tableHeaderPopupMenuInstaller = new TableHeaderPopupMenuInstaller(treeTable);
        tableHeaderPopupMenuInstaller.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());
        tableHeaderPopupMenuInstaller.addTableHeaderPopupMenuCustomizer(new TableColumnChooserPopupMenuCustomizer());
        final AbstractButton tableColumnChooserButton = TableColumnChooser.getTableColumnChooserButton(treeTable);
        tableColumnChooserButton.setContentAreaFilled(false);
        scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, tableColumnChooserButton);
        final CornerScroller cornerScroller = new CornerScroller(scrollPane);
        cornerScroller.setSelectionBorderColor(Color.GRAY);
        scrollPane.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, cornerScroller);

        setLayout(new OverlayLayout(this));
        add(scrollPane);

        // Pop-up menu
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new AbstractAction("Expand All") {
            public void actionPerformed(ActionEvent e) {
                treeTable.expandAll();
            }
        });
        popupMenu.add(new AbstractAction("Expand First Level") {
            public void actionPerformed(ActionEvent e) {
                treeTable.expandFirstLevel();
            }
        });
        popupMenu.add(new AbstractAction("Collapse All") {
            public void actionPerformed(ActionEvent e) {
                treeTable.collapseAll();
            }
        });

        treeTable.setComponentPopupMenu(popupMenu);
        RolloverTableUtils.install(treeTable);
	}

    private TreeMapTreeTableModel createTreeTableModel(TreeMapModel tmm) {
        return new TreeMapTreeTableModel(tmm, expertMode);
    }

    /**
     * Listeners are removed from any previous model before the new one is attached, so events from
     * the old model no longer reach this panel. The table gets the model reference before its new
     * table model, so the navigation colors come from the new model.
     */
    public void setModel(final TreeMapModel tmm) {
        if (this.tmm != null) {
            this.tmm.removeListener(treeMapListener);
            this.tmm.getProbing().removeSingleSelectionListener(probingListener);
            treeTable.removeMouseMotionListener(mouseMotionListener);
        }
        this.tmm = tmm;
        this.tmm.addListener(treeMapListener);
        // When a root is present, a separate thread waits for the model's background worker so
        // sizing measures the finished rows, then calls autoSize, which moves the work back to the
        // event dispatch thread. If the wait is interrupted or the worker fails, the error is
        // printed and sizing still runs.
        if (tmm.getRoot() != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Future workerFuture = tmm.getWorkerFuture();
                        if (workerFuture != null && !workerFuture.isDone()) {
                            // This blocks this thread, not the event thread, until the worker
                            // finishes.
                            workerFuture.get();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    autoSize();
                }
            }).start();
        }
        this.tmm.getProbing().addSingleSelectionListener(probingListener);
        treeTable.addMouseMotionListener(mouseMotionListener);

        treeTable.setTreeMapModel(tmm);
        treeTable.setModel(createTreeTableModel(tmm));

        new TreeTableSelectionCoordinator(treeTable, treeTable.getSelectionModel(), tmm.getSelection());
	}

    /**
     * Chooses full or first-column sizing depending on allAutoSize and runs that choice on the
     * event dispatch thread, which then starts the sizing thread.
     */
    private void autoSize() {
        if (!allAutoSize) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    autoSizeAll();
                }
            });
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    autoSizeFirstColumn();
                }
            });
        }
    }

    private void autoSizeAll() {
        // Interrupts any earlier sizing threads before starting a new one; the interrupt only
        // signals them, and the new thread does not wait for them to end.
        if (autoSizeAllThread != null) {
            autoSizeAllThread.interrupt();
        }
        if (autoSizeThread != null) {
            autoSizeThread.interrupt();
        }
        autoSizeAllThread = new Thread(new Runnable() {
            public void run() {
                int columnCount = treeTable.getColumnCount();
                // Each column gets 20 to 150 pixels, except the tree column, which gets 50 to 250;
                // the length check covers a table with no columns.
                int[] minimumWidth = new int[columnCount];
                Arrays.fill(minimumWidth, 20);
                int[] maximumWidth = new int[columnCount];
                Arrays.fill(maximumWidth, 150);
                if (maximumWidth.length > 0) {
                    minimumWidth[0] = 50;
                    maximumWidth[0] = 250;
                }
                TableUtils.autoResizeAllColumns(treeTable, minimumWidth, maximumWidth, true, false, true, false);
                // Only a completed full pass switches later calls to first-column sizing.
                allAutoSize = true;
            }
        });
        autoSizeAllThread.start();

    }

    private void autoSizeFirstColumn() {
        if (autoSizeThread != null) {
            autoSizeThread.interrupt();
        }
        autoSizeThread = new Thread(new Runnable() {
            public void run() {
                // Only the tree column is resized, to between 20 and 250 pixels, and every other
                // column keeps its current width.
                TableUtils.autoResizeColumn(treeTable, 0, true, false, 20, 250, true, false);
            }
        });
        autoSizeThread.start();
    }

    /**
     * Finds the row whose node is the probed node, compared by identity and scanning top to
     * bottom, and makes it the rollover row. If nothing is probed or no row matches, the row is
     * set to -1. The scan takes time in proportion to the row count.
     */
    private void updateTreeTableRollover(TreeMapModel tmm) {
        TreeMapNode node = (TreeMapNode) tmm.getProbing().getSelected();
        int found = -1;
        if (node != null) {
            // Find node in tree table
            for (int i = 0; i < treeTable.getModel().getRowCount(); i++) {
                TreeMapRow hierarchyRow = (TreeMapRow) treeTable.getRowAt(i);
                if (hierarchyRow != null) {
                    Object o = hierarchyRow.getNode();
                    if (node == o) {
                        found = i;
                        break;
                    }
                }
            }
        }
        treeTable.setNavigationRolloverRow(found);
    }

    private void updateTreeMapHighlighting(TreeMapModel tmm) {
        // The node of the rollover row becomes the only highlighted node; if that row is not a
        // TreeMapRow, highlighting is cleared.
        int i = treeTable.getNavigationRolloverRow(); // (Probing) rollover
        TreeMapRow hierarchyRow = (TreeMapRow)treeTable.getRowAt(i);
        if (hierarchyRow != null) {
            tmm.getHighlighting().setSelectedIterable(Collections.singletonList(hierarchyRow.getNode()));
        } else {
            tmm.getHighlighting().clearSelection();
        }
    }

	public TreeTable getTreeTable() {
		return treeTable;
	}
}
