package com.zalrora;

import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;

/**
 * Keeps the probing of rows (of a visual) and the probing of nodes (of a treemap model) in step:
 * probing a leaf probes its row, probing a row probes its leaf, probing a group probes no row.
 *
 * @param <N>   node type
 * @param <Row> row type
 */
public class TreeMapProbingCoordinator<N extends AbstractTreeMapNode<N, Row, ?, ?, ?>, Row> {
    private boolean updating;

    public TreeMapProbingCoordinator(final MutableSingleSelection<Row> probing, final DefaultTreeMapModel<N, Row, ?, ?, ?> model) {
        model.getProbing().addSingleSelectionListener(new SingleSelectionListener<N>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<N> event) {
                if (!updating) {
                    updating = true;
                    try {
                        N node = event.getCurrentSelection();
                        probing.setSelected(node != null ? node.getRow() : null);
                    } finally {
                        updating = false;
                    }
                }
            }
        });
        probing.addSingleSelectionListener(new SingleSelectionListener<Row>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<Row> event) {
                if (!updating) {
                    updating = true;
                    try {
                        Row row = event.getCurrentSelection();
                        model.getProbing().setSelected(row != null ? model.getLeaf(row) : null);
                    } finally {
                        updating = false;
                    }
                }
            }
        });
    }
}
