/*
 * Keeps the form as a list of Row records and lays out the whole panel again from that list after
 * every change. Row numbers are therefore list indices, and they shift as rows are inserted or
 * removed. A row with settings becomes two rows: the label, widget and toggle, followed by a
 * hidden holder that the toggle shows and hides. Glue below the last row takes the spare height.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFormPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * A form laid out in a grid bag: label, widget and settings toggle in three columns; separators and settings
 * rows span all three.
 */
class SwingFormPanel extends MJPanel implements CPFormPanel<JComponent> {
    /**
     * The index in this list is the row number that add returns and that remove and positioned add
     * accept.
     */
    private final List<Row> rows = new ArrayList<>();

    SwingFormPanel() {
        super(new GridBagLayout());
    }

    @Override
    public int add(CPComponent<JComponent> label, CPComponent<JComponent> component) {
        return add(rows.size(), label, component);
    }

    @Override
    public int[] add(CPComponent<JComponent> label, CPComponent<JComponent> component, CPComponent<JComponent> settings) {
        return add(rows.size(), label, component, settings);
    }

    @Override
    public int add(int row, CPComponent<JComponent> label, CPComponent<JComponent> component) {
        // Returns the only index, since no settings row is created.
        return add(row, label, component, null)[0];
    }

    @Override
    public int[] add(int row, CPComponent<JComponent> label, CPComponent<JComponent> component, CPComponent<JComponent> settings) {
        // A row past the end appends, so row 9 on a 4-row form is inserted at 4; a negative row
        // makes the insertion throw IndexOutOfBoundsException.
        int index = Math.min(row, rows.size());
        if (settings != null) {
            final MJPanel holder = new MJPanel(new BorderLayout());
            holder.setOpaque(false);
            holder.add(settings.getNativeComponent(), BorderLayout.CENTER);
            // Hidden until the toggle is pressed; its visibility always follows the toggle's
            // selected state.
            holder.setVisible(false);
            final JToggleButton button = new JToggleButton(UIManager.getIcon("Tree.collapsedIcon"));
            button.setSelectedIcon(UIManager.getIcon("Tree.expandedIcon"));
            button.setToolTipText("Settings");
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
            button.addActionListener(e -> {
                holder.setVisible(button.isSelected());
                // Revalidates so the grid bag gives the shown or hidden holder its space.
                revalidate();
                repaint();
            });
            rows.add(index, new Row(SwingComponent.toNative(label), SwingComponent.toNative(component), button, null));
            rows.add(index + 1, new Row(null, null, null, holder));
            rebuild();
            // Returns both indices, so inserting at 2 yields {2, 3}; removing the setting later
            // needs both.
            return new int[] {index, index + 1};
        }
        rows.add(index, new Row(SwingComponent.toNative(label), SwingComponent.toNative(component), null, null));
        rebuild();
        return new int[] {index};
    }

    @Override
    public void addSeparator() {
        rows.add(new Row(null, null, null, new JSeparator()));
        rebuild();
    }

    @Override
    public void remove(Collection<Integer> numbers) {
        // Removes from the highest number down, so no removal shifts a row still to be removed.
        // Duplicates collapse in the set, and numbers past the end are skipped.
        for (int number : new TreeSet<>(numbers).descendingSet()) {
            if (number < rows.size()) {
                rows.remove(number);
            }
        }
        rebuild();
    }

    private void rebuild() {
        // Clears every cell and adds them all again from rows, which is the only record of the
        // layout.
        removeAll();
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (row.wide() != null) {
                GridBagConstraints c = constraints(0, i);
                c.gridwidth = 3;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.weightx = 1;
                // Separators get 4 pixels above and below, and settings holders are indented 12
                // pixels under their row.
                c.insets = row.wide() instanceof JSeparator ? new Insets(4, 0, 4, 0) : new Insets(0, 12, 2, 0);
                add(row.wide(), c);
                continue;
            }
            if (row.label() != null) {
                add(row.label(), constraints(0, i));
            }
            if (row.component() != null) {
                GridBagConstraints c = constraints(1, i);
                c.fill = GridBagConstraints.HORIZONTAL;
                c.weightx = 1;
                add(row.component(), c);
            }
            if (row.toggle() != null) {
                add(row.toggle(), constraints(2, i));
            }
        }
        // Glue is placed one row past the last, with weighty 1, so it takes all the spare height.
        GridBagConstraints c = constraints(0, rows.size());
        c.weighty = 1;
        add(Box.createGlue(), c);
        revalidate();
        repaint();
    }

    private static GridBagConstraints constraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.LINE_START;
        // LINE_START anchors each cell at the leading edge, which is the left edge in
        // left-to-right locales.
        c.insets = new Insets(2, 2, 2, 4);
        return c;
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void setStyleClass(String styleClass) {
        setName(styleClass);
    }

    /**
     * A row: a label, a widget and a toggle, or one component across the row.
     */
    private record Row(JComponent label, JComponent component, JComponent toggle, JComponent wide) {
    }
}
