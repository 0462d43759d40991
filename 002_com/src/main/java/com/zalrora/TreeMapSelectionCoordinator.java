/*
 * Mirrors the selection in both directions between the rows of a visual and the nodes of a treemap
 * model. A change to the node selection is turned into the rows of every leaf at or under each
 * selected node. A change to the row selection is turned into the leaves the model finds for those
 * rows. Both listeners share one flag, so the write each makes to the other side does not come
 * back as a second update.
 */
package com.zalrora;

import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.SelectionEvent;
import com.daltevex.common.selection.SelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selection of rows (of a visual) and the selection of nodes (of a treemap model) in
 * step: selecting nodes selects the rows of the leaves under them, selecting rows selects their
 * leaves.
 *
 * @param <N>   node type
 * @param <Row> row type
 */
public class TreeMapSelectionCoordinator<N extends AbstractTreeMapNode<N, Row, ?, ?, ?>, Row> {
    /**
     * Shared by both listeners: it is set while one side is being written, so the listener on the
     * other side ignores the event caused by that write instead of computing and writing back.
     */
    private boolean updating;

    public TreeMapSelectionCoordinator(final MutableSelection<Row> selection, final DefaultTreeMapModel<N, Row, ?, ?, ?> model) {
        model.getSelection().addSelectionListener(new SelectionListener<N>() {
            @Override
            public void selectionChanged(SelectionEvent<N> event) {
                if (!updating) {
                    updating = true;
                    try {
                        // Rebuilt from the whole current node selection on every event, not from
                        // the change alone.
                        List<Row> rows = new ArrayList<>();
                        for (N node : model.getSelection()) {
                            // preorderEnumeration includes the node itself, so a selected leaf
                            // adds its own row and a selected group adds the rows of all leaves
                            // below it; nodes without a row add nothing.
                            for (N descendant : model.preorderEnumeration(node)) {
                                if (descendant.getRow() != null) {
                                    rows.add(descendant.getRow());
                                }
                            }
                        }
                        selection.setSelectedIterable(rows);
                    } finally {
                        updating = false;
                    }
                }
            }
        });
        selection.addSelectionListener(new SelectionListener<Row>() {
            @Override
            public void selectionChanged(SelectionEvent<Row> event) {
                if (!updating) {
                    updating = true;
                    try {
                        List<N> leaves = new ArrayList<>();
                        for (Row row : selection) {
                            // Rows for which the model has no leaf are dropped rather than passed
                            // on as null.
                            N leaf = model.getLeaf(row);
                            if (leaf != null) {
                                leaves.add(leaf);
                            }
                        }
                        model.getSelection().setSelectedIterable(leaves);
                    } finally {
                        updating = false;
                    }
                }
            }
        });
    }
}
