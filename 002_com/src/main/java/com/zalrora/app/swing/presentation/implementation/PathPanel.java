/*
 * Shows, in a horizontal strip, the chain of labels that leads from below the root to the node
 * currently probed in a treemap model. When nothing is probed it shows a one-line count of total,
 * visible and selected items instead. setModel registers three listeners on the model's probing,
 * selection and filter. Each listener restarts one single-shot 30 ms timer, so a burst of events
 * collapses into a single updatePath call that rebuilds every child label from scratch. The
 * preferred height is fixed at construction, measured from a bordered dummy label.
 */
package com.zalrora.app.swing.presentation.implementation;

import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.PartialLineBorder;
import com.daltevex.common.selection.SelectionEvent;
import com.daltevex.common.selection.SelectionListener;
import com.daltevex.common.selection.SingleSelection;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.zalrora.TreeMapModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A panel displaying the path of nodes from the root to the currently probed node.
 */
public class PathPanel<N> extends JPanel {

    /**
     * Repaint timer, we do not want to paint each change, but use a small interval, that the updateSelection messages
     * can coalesce.
     */
    private final Timer timer;

    /**
     * Tree map model displayed by this path panel
     */
    private TreeMapModel<N, ?, ?, Color, Font> model;

    /**
     * Shared by all instances and placed between consecutive path labels.
     */
    private static final ImageIcon arrowIcon = JideIconsFactory.getImageIcon("jide/direction_right.gif");

    /**
     * The minimum size is determined by the height of one label.
     */
    private final Dimension minimumSize;

    /**
     * These listeners are kept as fields so setModel can remove the same instances from a previous
     * model. Each of the three only reschedules the refresh.
     */
    final SingleSelectionListener<N> probingListener = new SingleSelectionListener<N>() {
        @Override
        public void selectionChanged(SingleSelectionEvent<N> treeMapNodeSingleSelectionEvent) {
            scheduleUpdatePathPanel();
        }
    };

    final SelectionListener<N> selectionListener = new SelectionListener<N>() {
        @Override
        public void selectionChanged(SelectionEvent<N> treeMapNodeSelectionEvent) {
            scheduleUpdatePathPanel();
        }
    };

    final FilterListener<N> filterListener = new FilterListener<N>() {
        @Override
        public void filterChanged(FilterEvent<N> event) {
            scheduleUpdatePathPanel();
        }
    };

    public PathPanel() {
        // Install layout manager
        BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
        setLayout(layout);

        // Each restart pushes the firing 30 ms past the latest event. With repeats off, the timer
        // fires once on the Swing event thread and then stays idle until the next event.
        timer = new Timer(30, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePath();
            }
        });
        timer.setRepeats(false);
        timer.setCoalesce(true);

        // Add initial, dummy label, to determine minimum size
        addLabel("Dummy");
        // Measured while the bordered dummy label is present, so the height includes the border
        // and padding. super is used because this class overrides getPreferredSize to return this
        // stored height. The updatePath call below empties the panel, which discards the dummy.
        minimumSize = super.getPreferredSize();

        setOpaque(false);

        updatePath();
    }

    /**
     * Schedules an update of this panel. The delay restricts updates to at most one every 30ms.
     */
    private void scheduleUpdatePathPanel() {
        timer.restart();
    }

    /**
     * Listeners are detached from the old model before being attached to the new one, so a
     * replaced model no longer triggers refreshes. Passing null leaves the panel empty. The
     * refresh runs at once rather than through the timer.
     */
    public void setModel(TreeMapModel<N, ?, ?, Color, Font> treeMapModel) {
        if (model != null) {
            model.getProbing().removeSingleSelectionListener(probingListener);
            model.getSelection().removeSelectionListener(selectionListener);
            model.getFilter().removeFilterListener(filterListener);
        }
        model = treeMapModel;
        if (model != null) {
            treeMapModel.getProbing().addSingleSelectionListener(probingListener);
            treeMapModel.getSelection().addSelectionListener(selectionListener);
            treeMapModel.getFilter().addFilterListener(filterListener);
        }
        updatePath();
    }

    /**
     * Rebuilds the content from nothing on every call, so no label survives from an earlier state.
     * With a null model the panel stays empty.
     */
    private void updatePath() {
        // Clean up
        removeAll();

        if (model != null) {
            SingleSelection<N> probingModel = model.getProbing();
            if (probingModel != null && probingModel.isActive()) {
                List<Object[]> paths = new ArrayList<Object[]>();

                // Probe path
                if (probingModel != null && probingModel.isActive()) {
                    List<N> path = new ArrayList<N>();
                    N leaf = probingModel.getSelected();
                    // Walks parent links up from the probed node, inserting at the front, so the
                    // list runs root first. The walk stops once getParent yields null.
                    do {
                        path.add(0, leaf);
                        leaf = model.getParent(leaf);
                    } while (leaf != null);
                    paths.add(path.toArray());
                }

                // Find longest common denominator
                List<N> lcd = new ArrayList<N>();
                int depth = 0;
                if (paths.size() > 0) {
                    boolean found = true;
                    // Advances depth while every path has an element at that depth and all those
                    // elements are the same instance, compared with != rather than equals. Depth
                    // 0, the root, is never added. With the single probe path [root, a, b]: depth
                    // 0 matches but is skipped, depths 1 and 2 add a and b, and depth 3 exceeds
                    // the length and ends the loop, so lcd is [a, b].
                    do {
                        N current = null;
                        for (Object[] path : paths) {
                            found &= path.length > depth;
                            if (found) {
                                if (current != null) {
                                    if (current != path[depth]) {
                                        found = false;
                                    }
                                } else {
                                    current = (N) path[depth];
                                }
                            }
                        }
                        if (found && depth > 0) {
                            lcd.add(current);
                        }
                        depth++;
                    } while (found);
                }

                // Add labels
                for (int i = 0; i < lcd.size(); i++) {
                    N node = lcd.get(i);
                    addLabel(model.getLabelName(node));
                    // An arrow separates neighbours but never follows the last label, so [a, b]
                    // renders as a, arrow, b.
                    if (i < lcd.size() - 1) {
                        add(new JLabel(arrowIcon));
                    }
                }
            } else {
                String visible;
                // Filtered rows are subtracted from the data frame's row count; for example, 100
                // rows with 20 filtered give "80 are". Counts above 1 take "are" and anything else
                // takes "is". The selected count follows the same rule.
                if (model.getFilter().getFilteredCount() > 0) {
                    int visibleCount = model.getDataFrame().getRowCount() - model.getFilter().getFilteredCount();
                    visible = visibleCount + " " + (visibleCount > 1 ? "are" : "is");
                } else {
                    visible = "all are";
                }

                JLabel label = new JLabel("Of " + model.getDataFrame().getRowCount() + " items, " + visible + " visible, and " + model.getSelection().getSelectedCount() + " " + (model.getSelection().getSelectedCount() > 1 ? "are" : "is") + " selected");
                add(label);
            }
        }

        // Repaint
        validate();
        repaint();
    }

    private void addLabel(String name) {
        JLabel label = new JLabel(name) {
            // A minimum width of 0 lets BoxLayout shrink path labels to nothing when space runs
            // short, while the height stays that of the text.
            public Dimension getMinimumSize() {
                return new Dimension(0, getPreferredSize().height);
            }
        };
        label.setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(Color.gray, 1, true), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        add(label);
    }

    /**
     * We have a minimum height, no preferred width and no maximum width.
     */
    public Dimension getPreferredSize() {
        // A width of 1 keeps the panel from asking its container for width. The height is the one
        // measured from the dummy label.
        return new Dimension(1, minimumSize.height);
    }
}
