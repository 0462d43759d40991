/*
 * Swing action that opens the variable dialog for one existing expression-calculated column chosen
 * in the column list. Both the enabled check and the handler treat selected list indices as column
 * indices of the wrapped data frame. They map each index through getCalculatedColumnAt and keep
 * only ExpressionCalculatedColumn instances. A selection listener re-runs the check, so the action
 * is enabled exactly when the selection holds one such column; plain columns in the selection are
 * ignored.
 */
package com.zalrora.app.swing.configuration.action;

import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.expression.ExpressionCalculatedColumn;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EditVariableAction extends AbstractAction {

	private final WrappedDataFrame model;
	private final ListSelectionModel selectionModel;
	private final Component parentComponent;

	public EditVariableAction(final WrappedDataFrame model, final ListSelectionModel selectionModel, final Component parentComponent, final PropertiesModel propertiesModel) {
		this.model = model;
		this.selectionModel = selectionModel;
		this.parentComponent = parentComponent;

		selectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateState();
			}
		});

		updateState();
		updateProperties(propertiesModel);

		if (propertiesModel != null) {
			propertiesModel.addPropertiesListener(new PropertiesListener() {

				public void propertiesChanged(PropertiesEvent e) {
					updateProperties(propertiesModel);
				}
			});
		}

	}

	/**
	 * Re-collects the qualifying columns instead of relying on the enabled state, and does nothing
	 * unless exactly one is found. For example, selecting one expression column and two plain
	 * columns still edits that one column.
	 */
	public void actionPerformed(ActionEvent e) {
		final List<ExpressionCalculatedColumn> toEdit = new ArrayList<ExpressionCalculatedColumn>();
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (selectionModel.isSelectedIndex(i)) {
				final WrappedDataFrame.Column calculatedColumn = model.getCalculatedColumnAt(i);
				if (calculatedColumn instanceof ExpressionCalculatedColumn) {
					toEdit.add((ExpressionCalculatedColumn) calculatedColumn);
				}
			}
		}
		if (toEdit.size() == 1) {
			final ExpressionCalculatedColumn variable = toEdit.get(0);

			// The two-argument constructor passes the existing column, so the dialog edits it
			// rather than creating a new one.
			final AddVariableDialog dialog = new AddVariableDialog(model, variable);
			dialog.setLocationRelativeTo(parentComponent);
			dialog.setModal(true);
			dialog.pack();
			dialog.setVisible(true);
		}
	}

	/**
	 * Only indices below getColumnCount() are checked, and an empty selection disables the action
	 * without scanning.
	 */
	private void updateState() {
		if (!selectionModel.isSelectionEmpty()) {
			final List<WrappedDataFrame.Column> toEdit = new ArrayList<WrappedDataFrame.Column>();
			for (int i = 0; i < model.getColumnCount(); i++) {
				if (selectionModel.isSelectedIndex(i)) {
					final WrappedDataFrame.Column calculatedColumn = model.getCalculatedColumnAt(i);
					if (calculatedColumn instanceof ExpressionCalculatedColumn) {
						toEdit.add(calculatedColumn);
					}
				}
			}
			setEnabled(toEdit.size() == 1);
		}
		else {
			setEnabled(false);
		}
	}

	private void updateProperties(final PropertiesModel propertiesModel) {
		String name = "Edit";
		name += "...";
		putValue(NAME, name);
	}
}
