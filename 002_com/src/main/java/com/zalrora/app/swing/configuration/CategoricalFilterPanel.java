/*
 * Filter panel for one field: a label above a multi-select combo box that lists the field's values
 * from the model. Whenever the combo box fires an action or its list model reports changed
 * contents, the chosen values are copied into a set. The owning filters panel is then asked to
 * reapply its filters, and it consults this panel through applyFilters.
 */
package com.zalrora.app.swing.configuration;

import com.jidesoft.swing.JideBoxLayout;
import com.daltevex.combobox.MMultiSelectListComboBox;
import com.daltevex.helper.WeakActionListeners;
import com.zalrora.TreeMapField;
import com.zalrora.app.swing.v4.model.MTreeMapModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class CategoricalFilterPanel extends FilterPanel {

    private DefaultComboBoxModel model;
    private MMultiSelectListComboBox comboBox;
    /**
     * Values currently chosen in the combo box; when empty, applyFilters returns false for every
     * object.
     */
    private Set selected;
    private MTreeMapModel tmm;
    private InnerFiltersPanel filtersPanel;

    private final WeakActionListeners actionListeners = new WeakActionListeners();

    public CategoricalFilterPanel(InnerFiltersPanel filtersPanel, MTreeMapModel tmm, TreeMapField variable) {
        this.filtersPanel = filtersPanel;
        this.tmm = tmm;

        selected = new HashSet();


        String sliderName = variable.getName();

        // A zero minimum size lets the label shrink below its text width, while the tooltip still
        // carries the full name.
        JLabel field = new JLabel(sliderName) {
            public Dimension getMinimumSize() {
                return new Dimension(0, 0);
            }
        };
        field.setToolTipText(sliderName);
        field.setHorizontalAlignment(SwingConstants.CENTER);
        model = new DefaultComboBoxModel();
        comboBox = new MMultiSelectListComboBox(true);

        comboBox.setModel(model);
        comboBox.setEditable(false);
        comboBox.setPopupType(0);
        comboBox.setStretchToFit(true);
        comboBox.setUpdateOnChange(true);
        fill(comboBox, variable);
        comboBox.setSelectedItem(null);

        model.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                // NA
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                // NA
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                updateSelected();
            }
        });
        comboBox.addActionListener(actionListeners.create(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateSelected();
            }
        }, comboBox));

        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
        add(field, JideBoxLayout.FIX);
        add(comboBox, JideBoxLayout.FLEXIBLE);
    }

    /**
     * Rebuilds the set from scratch on every call, so values no longer chosen drop out before the
     * filters are reapplied.
     */
    private void updateSelected() {
        Object[] array = comboBox.getSelectedObjects();
        selected.clear();
        for (Object o : array) {
            selected.add(o);
        }
        filtersPanel.applyFilters();
    }

    public void setFilter(Object[] array) {
        comboBox.getModel().setSelectedItem(array);
        updateSelected();
    }

    @Override
    public Boolean applyFilters(Object object) {
        // True only when some value is chosen and the object is not among them. With {A, B}
        // chosen, C gives true and A gives false; with nothing chosen, every object gives false.
        return selected.size()>0 && !selected.contains(object);
    }

    @Override
    public void reset() {
        // Clears the combo box choice; the set only changes through the listeners that call
        // updateSelected.
        comboBox.setSelectedItem(null);
    }

    void fill(MMultiSelectListComboBox choice, TreeMapField variable) {
        // Values are added in the iteration order of the returned set.
        Set set = tmm.getValues(variable);
        for (Object o : set) {
            this.model.addElement(o);
        }
    }
}
