/*
 * Lists the columns of a treemap model's data frame and wires add, edit and remove actions to it.
 * setDataFrame is where the list model, a fresh selection model and all three actions are rebuilt
 * for one data frame. setModel calls it at once, and again on the event thread when the model
 * reports a table change with a different data frame. Double-clicking a row runs the current edit
 * action if it is enabled. VariablesListModel passes its data frame's column changes on to the
 * list only while it is still the list's model.
 */
package com.zalrora.app.swing.configuration;

import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.expression.ExpressionCalculatedColumn;
import com.daltevex.resources.ResourcesModel;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;
import com.zalrora.app.swing.configuration.action.AddVariableAction;
import com.zalrora.app.swing.configuration.action.EditVariableAction;
import com.zalrora.app.swing.configuration.action.RemoveVariableAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The Variables view: the variables of the data frame of a treemap, the computed ones with their
 * expression, and buttons to add, edit and remove computed variables.
 */
public class SwingVariablesPanel {
    private final ResourcesModel resourcesModel;
    private final JPanel mainPanel = new JPanel(new BorderLayout());
    private final JList<String> list = new JList<>();
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton removeButton = new JButton();
    /**
     * The latest model given to setModel; the table-change listeners compare against it to ignore
     * earlier models.
     */
    private TreeMapModel<?, ?, ?, ?, ?> model;
    private WrappedDataFrame dataFrame;
    /**
     * Null until setModel; the double-click handler checks for that before using it.
     */
    private EditVariableAction editAction;

    /**
     * Creates the view; its actions take their labels from the resources' properties.
     */
    public SwingVariablesPanel(ResourcesModel resourcesModel) {
        this.resourcesModel = resourcesModel;
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Going through isEnabled means a double-click does nothing whenever the Edit
                // button is disabled.
                if (e.getClickCount() == 2 && editAction != null && editAction.isEnabled()) {
                    editAction.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(addButton);
        buttons.add(editButton);
        buttons.add(removeButton);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        mainPanel.add(new JScrollPane(list), BorderLayout.CENTER);
        mainPanel.add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Shows the variables of the data frame of a treemap model; the panel follows a replaced data
     * frame.
     */
    public void setModel(TreeMapModel<?, ?, ?, ?, ?> model) {
        this.model = model;
        model.addListener(new TreeMapListener() {
            @Override
            public void treeMapChanged(TreeMapEvent event) {
            }

            @Override
            public void tableModelChanged() {
                SwingUtilities.invokeLater(() -> {
                    // A listener left on an earlier model finds a different current model and does
                    // nothing. An unchanged data frame keeps the current list and its selection.
                    if (SwingVariablesPanel.this.model == model && model.getDataFrame() != dataFrame) {
                        // The cast assumes the model's data frame is a WrappedDataFrame.
                        setDataFrame((WrappedDataFrame) model.getDataFrame());
                    }
                });
            }
        });
        setDataFrame((WrappedDataFrame) model.getDataFrame());
    }

    private void setDataFrame(WrappedDataFrame dataFrame) {
        this.dataFrame = dataFrame;
        list.setModel(new VariablesListModel(dataFrame));
        // A fresh selection model is shared by all three new actions, so the old actions'
        // selection model plays no further part.
        list.setSelectionModel(new DefaultListSelectionModel());
        editAction = new EditVariableAction(dataFrame, list.getSelectionModel(), mainPanel, resourcesModel.getPropertiesModel());
        addButton.setAction(new AddVariableAction(dataFrame, list.getSelectionModel(), mainPanel, resourcesModel.getPropertiesModel()));
        editButton.setAction(editAction);
        removeButton.setAction(new RemoveVariableAction(dataFrame, list.getSelectionModel(), resourcesModel.getPropertiesModel()));
    }

    /**
     * Returns the panel of the view.
     */
    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * The variables, by column address: the name, followed by the expression of a computed one.
     */
    private final class VariablesListModel extends AbstractListModel<String> {
        private final WrappedDataFrame dataFrame;
        /**
         * Cached so that a change can report a range covering both the old and the new row count.
         * For example, going from 5 to 7 columns fires a change over 0 to 7.
         */
        private int size;

        VariablesListModel(WrappedDataFrame dataFrame) {
            this.dataFrame = dataFrame;
            size = dataFrame.getColumnCount();
            dataFrame.addDataFrameListener(event -> {
                // After setDataFrame has swapped models, the data frame listener of an old model
                // still fires but is ignored here.
                if (list.getModel() == this) {
                    // Selection indexes may point to different columns after an insert or removal,
                    // so the selection is cleared.
                    list.clearSelection();
                    int previous = size;
                    size = dataFrame.getColumnCount();
                    fireContentsChanged(this, 0, Math.max(previous, size));
                }
            });
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public String getElementAt(int index) {
            // The index is the column address. A computed column shows as its name followed by its
            // expression, for example "Ratio = [Sales] / [Employees]".
            WrappedDataFrame.Column column = dataFrame.getCalculatedColumnAt(index);
            return column instanceof ExpressionCalculatedColumn
                    ? column.getName() + " = " + ((ExpressionCalculatedColumn) column).getExpressionString()
                    : column.getName();
        }
    }
}
