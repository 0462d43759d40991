/*
 * Keeps the row selection of a JIDE TreeTable and a MutableSelection of tree-map nodes in step, in
 * both directions. The constructor registers two listeners. One reacts to model selection events:
 * it expands the ancestors of newly selected nodes and then rewrites the row selection. The other
 * reacts to settled row selection changes and pushes the nodes of the selected rows into the model
 * selection. The shared updating flag stops each listener from reacting to the change the other
 * one is making, so events do not bounce back and forth.
 */
package com.zalrora.app.swing.presentation.implementation.treetable;

import com.jidesoft.grid.TreeTable;
import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.SelectionEvent;
import com.daltevex.common.selection.SelectionListener;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.TreeMapNode;
import com.zalrora.app.swing.presentation.implementation.TreeMapRow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Helper class to synchronize the selection between the TreeTable and the
 * TreeMap model.
 *
 */
public class TreeTableSelectionCoordinator {
    /**
     * Set while either listener is writing to the other side. Each listener checks it on entry, so
     * the event produced by that write is dropped.
     */
    private boolean updating = false;

    /**
     * Constructor used to synchronize the selection between listSelectionModel
     * and the selection.
     * 
     * @param listSelectionModel the JTable ListSelectionModel
     * @param selection the model's selection (TreeMap)
     */
    public TreeTableSelectionCoordinator(final TreeTable treeTable, final ListSelectionModel listSelectionModel, final MutableSelection<AbstractTreeMapNode> selection) {
        selection.addSelectionListener(new SelectionListener<AbstractTreeMapNode>() {
            @Override
            public void selectionChanged(SelectionEvent<AbstractTreeMapNode> event) {
                if (!updating) {
                    updating = true;

                    try {
                        // Only the affected nodes are examined, and only those still selected
                        // after the change get their path expanded, so deselection never collapses
                        // or expands anything.
                        Iterable<AbstractTreeMapNode> selectedItems = event.getAffected();
                        for (AbstractTreeMapNode selectedNode : selectedItems) {
                            if(selection.isSelected(selectedNode)) {
                                // Expansion must come before the row scan, because a node inside a
                                // collapsed branch has no row yet and could not be selected.
                                expand(selectedNode);
                            }
                        }
                        // Inside this adjusting batch the other listener returns early for each
                        // add or remove. The closing setValueIsAdjusting(false) fires one settled
                        // event, which the updating flag then drops.
                        listSelectionModel.setValueIsAdjusting(true);
                        // Every row is compared against the model, not just the affected ones, so
                        // the row selection ends as an exact mirror of the model for all rows that
                        // exist; a null row is skipped.
                        for (int i = 0; i < treeTable.getModel().getRowCount(); i++) {
                            TreeMapRow tableRow = (TreeMapRow) treeTable.getRowAt(i);
                            if (tableRow != null) {
                                AbstractTreeMapNode o = tableRow.getNode();
                                if (selection.isSelected(o)) {
                                    listSelectionModel.addSelectionInterval(i, i);
                                    // This runs for each selected row in turn, so with several
                                    // selected rows the scroll position ends at the last selected
                                    // one in row order.
                                    treeTable.scrollRowToVisible(i);
                                } else {
                                    listSelectionModel.removeSelectionInterval(i, i);
                                }
                            }
                        }
                        listSelectionModel.setValueIsAdjusting(false);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared in finally so that a failure does not leave both listeners
                        // ignoring every later event.
                        updating = false;
                    }
                }
            }

            // For each node on the path it scans the current rows from the top, expands the first
            // row whose node equals it, and moves on. The row count is re-read on each pass, so
            // rows that appear when one path node is expanded can be found when the next path node
            // is looked up. A null node does nothing.
            private void expand(AbstractTreeMapNode selectedNode) {
                if(selectedNode != null) {
                    AbstractTreeMapNode[] path = selectedNode.getPath();
                    for(int i = 0; i < path.length; i++) {
                        TreeMapNode treeNode = path[i];
                        for (int r = 0; r < treeTable.getModel().getRowCount(); r++) {
                            TreeMapRow tableRow = (TreeMapRow) treeTable.getRowAt(r);
                            if (tableRow != null) {
                                AbstractTreeMapNode o = tableRow.getNode();
                                if (o.equals(treeNode)) {
                                    treeTable.expandRow(r, true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        listSelectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                // Drag and batch updates fire many intermediate events, and the model is only
                // updated once the value has settled.
                if (listSelectionEvent.getValueIsAdjusting()) {
                    return;
                }

                if (!updating) {
                    updating = true;

                    try {
                        // An empty row selection clears the whole model selection instead of
                        // setting an empty list.
                        if (!listSelectionModel.isSelectionEmpty()) {
                            List<AbstractTreeMapNode> selectedItems = new ArrayList<AbstractTreeMapNode>();

                            // Collects the selected rows' nodes in row order and hands them over
                            // in a single call, so model listeners see one replacement rather than
                            // one event per row.
                            for (int r = 0; r < treeTable.getRowCount(); r++) {
                                if (listSelectionModel.isSelectedIndex(r)) {
                                    TreeMapRow tableRow = (TreeMapRow) treeTable.getRowAt(r);
                                    AbstractTreeMapNode o = tableRow.getNode();
                                    selectedItems.add(o);
                                }
                            }

                            // The selection event this raises reaches the first listener while
                            // updating is still true, so it does not rewrite the rows it came
                            // from.
                            selection.setSelectedIterable(selectedItems);
                        } else {
                            selection.clearSelection();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    } finally {
                        updating = false;
                    }
                }
            }
        });
    }
}
