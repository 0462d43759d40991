package com.zalrora;

import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;

/**
 * Joins the filter of rows (of a visual) and the filter of nodes (of a treemap model): a leaf is
 * filtered when its row is, and a leaf filtered in the model filters its row.
 *
 * @param <N>   node type
 * @param <Row> row type
 */
public class TreeMapFilterCoordinator<N extends AbstractTreeMapNode<N, Row, ?, ?, ?>, Row> {

    public TreeMapFilterCoordinator(final MutableFilter<Row> filter, DefaultTreeMapModel<N, Row, ?, ?, ?> model) {
        final NodeFilter<N> nodeFilter = model.getNodeFilter();
        nodeFilter.link(
                leaf -> leaf.getRow() != null && filter.isFiltered(leaf.getRow()),
                (node, filtered) -> {
                    if (node.getRow() != null) {
                        filter.setFiltered(node.getRow(), filtered, this);
                    }
                });
        filter.addFilterListener(new FilterListener<Row>() {
            @Override
            public void filterChanged(FilterEvent<Row> event) {
                nodeFilter.fireFilterChanged();
            }
        });
    }
}
