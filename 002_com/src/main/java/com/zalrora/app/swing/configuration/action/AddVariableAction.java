/*
 * Swing action that opens a dialog for defining a new variable on the wrapped data frame. The
 * constructor registers a listener on the list selection and, when one is given, on the properties
 * model. Each notification recomputes the enabled state or the label, but the action stays enabled
 * whatever the selection, and the label is always "Add...".
 */
package com.zalrora.app.swing.configuration.action;

import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddVariableAction extends AbstractAction {

	private final WrappedDataFrame model;
	private final Component parentComponent;

	public AddVariableAction(final WrappedDataFrame model, final ListSelectionModel selectionModel, final Component parentComponent, final PropertiesModel propertiesModel) {
		this.model = model;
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
	 * The dialog receives only the model, so it works without an existing column. Because
	 * setModal(true) precedes setVisible(true), this call blocks until the dialog closes.
	 */
	public void actionPerformed(ActionEvent e) {
		final AddVariableDialog dialog = new AddVariableDialog(model);
		dialog.setLocationRelativeTo(parentComponent);
		dialog.setModal(true);
		dialog.pack();
		dialog.setVisible(true);
	}

	private void updateState() {
		setEnabled(true);
	}

	private void updateProperties(final PropertiesModel propertiesModel) {
		String name = "Add";
		name += "...";
		putValue(NAME, name);
	}
}
