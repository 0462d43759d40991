/*
 * Swing action that deletes every selected expression-calculated column from the wrapped data
 * frame. Selected list indices are mapped to columns with getCalculatedColumnAt, and only
 * ExpressionCalculatedColumn instances qualify. A listener ties the enabled state to the list
 * selection: it is true when at least one qualifying column is selected.
 */
package com.zalrora.app.swing.configuration.action;

import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.expression.ExpressionCalculatedColumn;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemoveVariableAction extends AbstractAction {

	private final WrappedDataFrame model;
	private final ListSelectionModel selectionModel;

	public RemoveVariableAction(final WrappedDataFrame model, final ListSelectionModel selectionModel, final PropertiesModel propertiesModel) {
		this.model = model;
		this.selectionModel = selectionModel;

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
	 * Columns are gathered in a first pass and removed in a second, so every selected index is
	 * resolved before any removal. With indices 2 and 5 selected, both columns are looked up
	 * before either one is removed.
	 */
	public void actionPerformed(ActionEvent e) {
		final List<WrappedDataFrame.Column> toRemove = new ArrayList<WrappedDataFrame.Column>();
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (selectionModel.isSelectedIndex(i)) {
				final WrappedDataFrame.Column calculatedColumn = model.getCalculatedColumnAt(i);
				if (calculatedColumn instanceof ExpressionCalculatedColumn) {
					toRemove.add(calculatedColumn);
				}
			}
		}
		for (WrappedDataFrame.Column variable : toRemove) {
			model.removeDerivedColumn(variable);
		}
	}

	/**
	 * Uses the same filter as actionPerformed but enables on any non-empty result, whereas the
	 * edit action needs exactly one.
	 */
	private void updateState() {
		if (!selectionModel.isSelectionEmpty()) {
			final List<WrappedDataFrame.Column> toRemove = new ArrayList<WrappedDataFrame.Column>();
			for (int i = 0; i < model.getColumnCount(); i++) {
				if (selectionModel.isSelectedIndex(i)) {
					final WrappedDataFrame.Column calculatedColumn = model.getCalculatedColumnAt(i);
					if (calculatedColumn instanceof ExpressionCalculatedColumn) {
						toRemove.add(calculatedColumn);
					}
				}
			}
			setEnabled(!toRemove.isEmpty());
		}
		else {
			setEnabled(false);
		}
	}

	private void updateProperties(final PropertiesModel propertiesModel) {
		String name = "Remove";
		putValue(NAME, name);
	}
}
