/*
 * Edits the model's ordered group-by fields as a column of combo boxes. There is one box per
 * current field, each with a collapsible settings pane below it, plus a trailing box for adding a
 * level. Every change to the model's group-by selection rebuilds all boxes. A user pick makes the
 * item listener join the boxes from the top into a quoted, comma-separated name list. setGroupBy
 * resolves those names to fields and writes them back into the selection, which rebuilds the panel
 * again. comboBoxes and expandButtons mirror the rows of the last rebuild.
 */
package com.zalrora.app.swing.configuration;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.daltevex.combobox.MainJYComboBox;
import com.daltevex.common.selection.SelectionEvent;
import com.daltevex.common.selection.SelectionListener;
import com.daltevex.crossplatform.swing.MJPanel;
import com.zalrora.AlgorithmFactory;
import com.zalrora.NoTreeMapField;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;
import com.zalrora.app.swing.presentation.implementation.AttributeCellRenderer;

import de.javasoft.taskpane.JYTaskPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;
import org.jdesktop.swingx.JXCollapsiblePane;

public class GroupByPanel<N, Row, Column> extends MJPanel {

    private final AlgorithmFactory algorithmFactory;
    private TreeMapModel<N, Row, Column, Color, Font> tmm;
    private final java.util.List<MainJYComboBox> comboBoxes = new ArrayList<MainJYComboBox>();
    private final java.util.List<JButton> expandButtons = new ArrayList<JButton>();
    private final GroupByItemListener groupByItemListener = new GroupByItemListener();

    public GroupByPanel(AlgorithmFactory algorithmFactory) {
        this.algorithmFactory = algorithmFactory;
    }

    final SelectionListener<TreeMapField> selectionListener = new SelectionListener<TreeMapField>() {
        @Override
        public void selectionChanged(SelectionEvent<TreeMapField> event) {
            createComboBoxes();
        }
    };

    public void setModel(TreeMapModel<N, Row, Column, Color, Font> tmm) {
        // Detaching from the previous model first stops its later selection changes from
        // rebuilding this panel.
        if (this.tmm != null) {
            this.tmm.getSettings().getGroupByVariablesSelection().removeSelectionListener(selectionListener);
        }
        this.tmm = tmm;
        tmm.getSettings().getGroupByVariablesSelection().addSelectionListener(selectionListener);
        createComboBoxes();
    }

    private void createComboBoxes() {

        // Listeners are taken off the old boxes and added to the new ones only after those are
        // filled. This way, selecting the default item during fill does not trigger a group-by
        // update.
        for (MainJYComboBox comboBox : comboBoxes) {
            comboBox.removeItemListener(groupByItemListener);
        }

        removeAll();
        comboBoxes.clear();
        expandButtons.clear();

        TreeMapField[] groupByTreeMapFields = tmm.getSettings().getGroupByTreeMapFields();
        int count = groupByTreeMapFields != null ? groupByTreeMapFields.length : 0;
        // Row 2i holds field i's expand button and combo box, row 2i+1 holds its settings pane
        // across both columns, and the last row holds the trailing box. With two fields that makes
        // five rows, with the trailing box in row 4.
        setLayout(new GridLayoutManager(count * 2 + 1, 2,
                new Insets(0, 0, 0, 0), -1, -1));
        if (groupByTreeMapFields != null) {
            for (int i = 0; i < count; i++) {
                TreeMapField variable = groupByTreeMapFields[i];
                MainJYComboBox groupByComboBox = new MainJYComboBox();
                groupByComboBox.setStretchToFit(true);
                groupByComboBox.setEditable(false);
                groupByComboBox.setRenderer(new AttributeCellRenderer());
                fill(groupByComboBox, variable);

                JButton expandButton = createExpandButton();
                expandButtons.add(expandButton);
                add(expandButton, new GridConstraints(i * 2, 0, 1, 1,
                        GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        0, 0, null,
                        null, null, 0, false));

                add(groupByComboBox, new GridConstraints(i * 2, 1, 1, 1,
                        GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED,
                        new Dimension(0, -1), new Dimension(0, -1), null, 0, false));

                JXCollapsiblePane pane = new JXCollapsiblePane();
                pane.setLayout(new BorderLayout());
                pane.add(new GroupBySettingsPanel(tmm, variable, algorithmFactory).getMainPanel());
                configureExpandButton(expandButton, pane);

                add(pane, new GridConstraints(i * 2 + 1, 0, 1, 2,
                        GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        new Dimension(0, -1), new Dimension(0, -1), null, 0, false));

                comboBoxes.add(groupByComboBox);
            }
        }

        MainJYComboBox groupByComboBox = new MainJYComboBox();
        groupByComboBox.setStretchToFit(true);
        groupByComboBox.setRenderer(new AttributeCellRenderer());
        groupByComboBox.setEditable(false);
        // With null as the default no field matches, so fill selects no item by index here.
        fill(groupByComboBox, null);

        add(groupByComboBox, new GridConstraints(count * 2, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                new Dimension(0, -1), new Dimension(0, -1), null, 0, false));

        comboBoxes.add(groupByComboBox);

        for (MainJYComboBox comboBox : comboBoxes) {
            comboBox.addItemListener(groupByItemListener);
        }

        // Validates the container three levels up when parent, grandparent and that ancestor all
        // exist, and validates this panel when there is no parent or no grandparent.
        invalidate();
        if (getParent() != null) {
            if (getParent().getParent() != null) {
                if (getParent().getParent().getParent() != null) {
                    getParent().getParent().getParent().validate();
                }
            } else {
                validate();
            }
        } else {
            validate();
        }
    }

    void fill(MainJYComboBox choice, TreeMapField defaultVariable) {
        // A NoTreeMapField entry always comes first. After it, only fields that repeat values or
        // hold arrays are offered.
        choice.addItem(new NoTreeMapField());
        for (int i = 0; i < tmm.getDataFrame().getColumnCount(); i++) {
            TreeMapField variable = tmm.getTreeMapField(i);
            if (!variable.isEveryValueUnique() || variable.getType().isArray()) {
                choice.addItem(variable);
                if (variable.equals(defaultVariable)) {
                    choice.setSelectedIndex(choice.getModel().getSize() - 1);
                }
            }
        }
    }

    void setGroupBy(String groupBy) {

        // Commas split the names and double quotes are removed, so "A","B" yields A and B. An
        // empty token left by a trailing comma is skipped, and an empty string yields no tokens,
        // which clears the selection.
        StrTokenizer st = new StrTokenizer(groupBy, StrMatcher.commaMatcher(), StrMatcher.quoteMatcher());
        TreeMapField[] fields = new TreeMapField[st.size()];
        for (int j = 0; j < fields.length; j++) {
            String item = st.nextToken();
            // Each name is compared with the data frame's column names. A name with no match
            // leaves null in its slot, and if several columns share a name, the last one wins.
            for (int i = 0; i < tmm.getDataFrame().getColumnCount(); i++) {
                if (item.equals(tmm.getDataFrame().getColumnName(tmm.getDataFrame().getColumnKey(i)))) {
                    fields[j] = tmm.getTreeMapField(i);
                }
            }
        }
        tmm.getSettings().getGroupByVariablesSelection().setSelectedElements(fields);
    }


    private JButton createExpandButton() {
        // The button is taken from a collapsed task pane: the third component of its first child,
        // cast to JButton.
        JYTaskPane taskPane = new JYTaskPane();
        taskPane.setCollapsed(true);
        Container child = (Container) taskPane.getComponent(0);
        return (JButton) child.getComponent(2);
    }

    private void configureExpandButton(JButton button, JXCollapsiblePane pane) {
        // The button runs the pane's toggle action, and clearing the text afterwards removes any
        // caption the action set.
        button.setAction(pane.getActionMap().get("toggle"));
        button.setText(null);
        pane.setCollapsed(true);
    }

    public void expand() {
        for (JButton expandButton : expandButtons) {
            // Fires each toggle once, so panes that are already open get closed.
            expandButton.getAction().actionPerformed(new ActionEvent(this, 0, null));
        }
    }

    private class GroupByItemListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            String groupBy = "";
            Set<String> selected = new HashSet<String>();
            for (int i = 0; i < comboBoxes.size(); i++) {
                MainJYComboBox comboBox = comboBoxes.get(i);
                TreeMapField item = (TreeMapField) comboBox.getSelectedItem();
                if (!item.isValid() || selected.contains(item.getName())) {
                    break;
                } else {
                    selected.add(item.getName());
                    groupBy = groupBy + "\"" + item.getName() + "\"";
                    if (e.getSource() == comboBox) {
                        break;
                    } else if (i < comboBoxes.size() - 1) {
                        // A comma follows each accepted name except in the last box. A comma left
                        // dangling when the next box stops the loop yields an empty token, which
                        // the tokenizer skips.
                        groupBy = groupBy + ",";
                    }
                }
            }
            setGroupBy(groupBy);
        }
    }


}
