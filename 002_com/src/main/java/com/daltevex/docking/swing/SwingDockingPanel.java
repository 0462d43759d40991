package com.daltevex.docking.swing;

import com.daltevex.docking.AttachAnchor;
import com.daltevex.docking.Dockable;
import com.daltevex.docking.DockingBar;
import com.daltevex.docking.DockingPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Docking panel of Swing. The dockables of each side are tabs of a tabbed pane, which a split pane
 * places beside the centre component; a side collapses to its tabs when none of its dockables is
 * active, and clicking a tab expands it again (clicking the shown tab collapses it).
 */
public class SwingDockingPanel extends JPanel implements DockingPanel<JComponent> {
    private static final String PLACED = "SwingDockingPanel.placed";
    private final boolean fill;
    private final Map<AttachAnchor, Bar> bars = new EnumMap<>(AttachAnchor.class);
    private final Map<AttachAnchor, JSplitPane> splits = new EnumMap<>(AttachAnchor.class);
    private final Map<AttachAnchor, Integer> sizes = new EnumMap<>(AttachAnchor.class);
    private JComponent inner;
    private boolean horizontalRelative = true;
    private boolean verticalRelative = true;

    /**
     * @param fill true when the panel has no centre component and its bottom dockables fill it
     */
    public SwingDockingPanel(boolean fill) {
        super(new BorderLayout());
        this.fill = fill;
        for (AttachAnchor anchor : AttachAnchor.values()) {
            bars.put(anchor, new Bar(anchor));
        }
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public Dockable<JComponent> createNakedDockable(JComponent component, String title, String iconResource) {
        return new SwingNakedDockable(component, title, iconResource);
    }

    @Override
    public void attach(Dockable<JComponent> dockable, AttachAnchor anchor) {
        bars.get(anchor).attach(dockable);
    }

    @Override
    public DockingBar<JComponent> getSouthDockingBar() {
        return bars.get(AttachAnchor.BOTTOM);
    }

    @Override
    public void setInnerComponent(JComponent component) {
        this.inner = component;
        rebuild();
    }

    @Override
    public void setHorizontalRelativeSize(boolean relative) {
        this.horizontalRelative = relative;
        rebuild();
    }

    @Override
    public void setVerticalRelativeResize(boolean relative) {
        this.verticalRelative = relative;
        rebuild();
    }

    @Override
    public void setHorizontalFirstDividerSize(int size) {
        sizes.put(AttachAnchor.LEFT, size);
        placeDivider(AttachAnchor.LEFT);
    }

    @Override
    public void setVerticalLastDividerSize(int size) {
        sizes.put(AttachAnchor.BOTTOM, size);
        placeDivider(AttachAnchor.BOTTOM);
    }

    @Override
    public void dispose() {
        for (Bar bar : bars.values()) {
            bar.dockables.clear();
            bar.tabs.removeAll();
        }
        splits.clear();
        inner = null;
        removeAll();
    }

    /**
     * Lays the sides out around the centre: top and bottom first, then left and right.
     */
    private void rebuild() {
        splits.clear();
        JComponent center = fill ? null : inner;
        center = wrap(center, AttachAnchor.TOP, JSplitPane.VERTICAL_SPLIT, verticalRelative);
        center = wrap(center, AttachAnchor.BOTTOM, JSplitPane.VERTICAL_SPLIT, verticalRelative);
        center = wrap(center, AttachAnchor.LEFT, JSplitPane.HORIZONTAL_SPLIT, horizontalRelative);
        center = wrap(center, AttachAnchor.RIGHT, JSplitPane.HORIZONTAL_SPLIT, horizontalRelative);
        removeAll();
        if (center != null) {
            add(center, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    private JComponent wrap(JComponent center, final AttachAnchor anchor, int orientation, boolean relative) {
        final Bar bar = bars.get(anchor);
        if (bar.dockables.isEmpty()) {
            return center;
        }
        if (center == null) {
            return bar.tabs;
        }
        final boolean first = anchor == AttachAnchor.LEFT || anchor == AttachAnchor.TOP;
        final JSplitPane split = first ? new JSplitPane(orientation, true, bar.tabs, center) : new JSplitPane(orientation, true, center, bar.tabs);
        split.setBorder(null);
        split.setResizeWeight(relative ? 0.5 : first ? 0.0 : 1.0);
        splits.put(anchor, split);
        split.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // A collapsed side stays collapsed when the panel grows.
                if (split.getClientProperty(PLACED) == null || bar.tabs.getSelectedIndex() < 0) {
                    placeDivider(anchor);
                    // Placed once the side fits: a divider clamped by a smaller pane is not its size.
                    if (extent(split) > sizes.getOrDefault(anchor, 0) + split.getDividerSize()) {
                        split.putClientProperty(PLACED, Boolean.TRUE);
                    }
                }
            }
        });
        // Once placed, the size of an expanded side follows the divider, e.g. when the user drags it.
        split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, event -> {
            final int extent = extent(split);
            if (split.getClientProperty(PLACED) != null && extent > 0 && bar.tabs.getSelectedIndex() >= 0) {
                final int location = split.getDividerLocation();
                sizes.put(anchor, first ? location : extent - location - split.getDividerSize());
            }
        });
        return split;
    }

    private static int extent(JSplitPane split) {
        return split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? split.getWidth() : split.getHeight();
    }

    /**
     * Moves the divider of a side to its size, or to its tabs when it is collapsed. Waits for the split
     * pane to have a size.
     */
    private void placeDivider(AttachAnchor anchor) {
        final JSplitPane split = splits.get(anchor);
        final int extent = split != null ? extent(split) : 0;
        if (extent <= 0) {
            return;
        }
        final Bar bar = bars.get(anchor);
        final Integer size = bar.tabs.getSelectedIndex() < 0 ? Integer.valueOf(bar.collapsedSize()) : sizes.get(anchor);
        if (size == null) {
            return;
        }
        final boolean first = anchor == AttachAnchor.LEFT || anchor == AttachAnchor.TOP;
        split.setDividerLocation(first ? size : extent - size - split.getDividerSize());
    }

    /**
     * The dockables of one side.
     */
    private final class Bar implements DockingBar<JComponent> {
        private final AttachAnchor anchor;
        private final List<Dockable<JComponent>> dockables = new ArrayList<>();
        private final JTabbedPane tabs = new JTabbedPane();

        Bar(AttachAnchor anchor) {
            this.anchor = anchor;
            tabs.setMinimumSize(new Dimension(0, 0));
            tabs.addChangeListener(event -> placeDivider(anchor));
            // Before the tabbed pane's own listener, which selects the pressed tab: sees the tab shown before the click.
            final MouseListener[] others = tabs.getMouseListeners();
            for (MouseListener other : others) {
                tabs.removeMouseListener(other);
            }
            tabs.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    final int index = tabs.indexAtLocation(e.getX(), e.getY());
                    if (index >= 0 && index == tabs.getSelectedIndex() && splits.containsKey(anchor)) {
                        // After the tabbed pane has handled the press, which keeps the tab selected.
                        SwingUtilities.invokeLater(() -> setActive(dockables.get(index), false));
                    }
                }
            });
            for (MouseListener other : others) {
                tabs.addMouseListener(other);
            }
        }

        @Override
        public void attach(Dockable<JComponent> dockable) {
            dockables.add(dockable);
            tabs.addTab(dockable.getTitle(), dockable instanceof SwingNakedDockable ? ((SwingNakedDockable) dockable).getIcon() : null, dockable.getComponent());
            if (dockables.size() == 1) {
                rebuild();
            }
        }

        @Override
        public List<Dockable<JComponent>> getDockables() {
            return Collections.unmodifiableList(dockables);
        }

        @Override
        public void setActive(Dockable<JComponent> dockable, boolean active) {
            final int index = dockables.indexOf(dockable);
            if (active) {
                tabs.setSelectedIndex(index);
            } else if (index == tabs.getSelectedIndex()) {
                tabs.setSelectedIndex(-1);
            }
        }

        /**
         * @return the size of the bar collapsed to its tabs: the height of the tab strip, or for a left or
         * right bar the width of its first tab
         */
        int collapsedSize() {
            if (tabs.getTabCount() == 0) {
                return 0;
            }
            final Rectangle bounds = tabs.getUI().getTabBounds(tabs, 0);
            return anchor == AttachAnchor.LEFT || anchor == AttachAnchor.RIGHT
                    ? bounds.x + bounds.width + 2 : bounds.y + bounds.height + 2;
        }
    }
}
