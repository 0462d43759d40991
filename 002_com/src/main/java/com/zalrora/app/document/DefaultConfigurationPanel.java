/*
 * Builds the TreeMap configuration form: a row each for layout, group-by levels, size, color,
 * height and rendering, plus labels and tooltip in expert mode. Each row has a combo box or
 * check-box list bound to the model's settings and, in expert mode, a nested settings panel. The
 * group-by rows are the only part that changes after construction: updateGroupByComboBoxes tears
 * them down and rebuilds one combo per group-by field plus an empty trailing one. A change in any
 * of those combos goes through updateGroupBy, which writes the chosen fields back to the settings
 * and rebuilds again, while the updateGroupBy flag keeps the settings listener from rebuilding a
 * second time.
 */
package com.zalrora.app.document;

import com.daltevex.colormap.editor.ColorMapEditorFactory;
import com.daltevex.common.selection.SelectionEvent;
import com.daltevex.common.selection.SelectionListener;
import com.daltevex.common.selection.SimpleSingleSelection;
import com.daltevex.common.selection.SingleSelection;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.crossplatform.CPComboBox;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPFormPanel;
import com.daltevex.docking.DockingFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.DefaultTreeMapFieldSettings;
import com.zalrora.NoTreeMapField;
import com.zalrora.RenderingFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Panel that defines the shape and look of a TreeMap.
 */
public class DefaultConfigurationPanel<Component, Color, Font> implements ConfigurationPanel<Component, Color, Font> {

    /**
     * When true, every section gets its nested settings panel and the labels and tooltip sections
     * are added; otherwise only the selectors appear.
     */
    private final boolean expertMode;
    private final CPFactory<Component, Font, ?, Color> factory;

    private final AlgorithmFactory algorithmFactory;
    private final ColorMapEditorFactory colorMapEditorFactory;

    private final TreeMapModel treeMapModel;
    private final TreeMapSettings settings;

    private final CPFormPanel<Component> formPanel;
    /**
     * One selection per group-by combo box currently on the form, in row order; kept so their
     * listener can be detached before a rebuild.
     */
    private final List<SingleSelection<TreeMapField>> groupByComboBoxes;
    /**
     * Form row indices taken by the group-by section, all removed from the form on each rebuild.
     */
    private final List<Integer> groupByRows;

    private final CPComponent<Component> nativeComponent;

    /**
     * Set only while updateGroupBy runs, so the group-by variables listener skips its own rebuild
     * during the write-back.
     */
    private boolean updateGroupBy = false;

    public DefaultConfigurationPanel(final boolean expertMode, final DockingFactory<Component> dockingFactory, final TreeMapDocument document, final CPFactory<Component, Font, ?, Color> factory, AlgorithmFactory algorithmFactory, ColorMapEditorFactory colorMapEditorFactory) {
        this.expertMode = expertMode;
        this.factory = factory;
        this.algorithmFactory = algorithmFactory;
        this.colorMapEditorFactory = colorMapEditorFactory;



        formPanel = factory.createFormPanel();

        this.treeMapModel = document.getTreeMapModel();
        this.settings = treeMapModel.getSettings();
        TreeMapFieldSettings defaultFieldSettings = settings.getDefaultFieldSettings();
        // The default field settings must be a DefaultTreeMapFieldSettings, since the layout combo
        // box binds to its algorithm selection; any other implementation fails here with a
        // ClassCastException.
        formPanel.add(
                factory.createLabel("Layout:"),
                factory.createComboBox(((DefaultTreeMapFieldSettings)defaultFieldSettings).getAlgorithmSelection(), algorithmFactory.getAlgorithms()),
                expertMode ? createLayoutSettings() : null
        );
        formPanel.addSeparator();

        // These lists must exist before the listener is attached and before the first
        // updateGroupByComboBoxes call, which iterates and clears them.
        groupByComboBoxes = new ArrayList<SingleSelection<TreeMapField>>();
        groupByRows = new ArrayList<Integer>();
        // Outside changes to the group-by variables rebuild the combos so they mirror the
        // settings; changes made by updateGroupBy itself are skipped through the flag.
        settings.getGroupByVariablesSelection().addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent event) {
                if (!updateGroupBy) {
                    updateGroupByComboBoxes();
                }
            }
        });
        // Builds the first set of group-by rows; they are inserted at an explicit row index rather
        // than appended, so later rebuilds land in the same place.
        updateGroupByComboBoxes();
        formPanel.addSeparator();

        formPanel.add(
                factory.createLabel("Size:"),
                factory.createComboBox(settings.getSizeVariableSelection(), treeMapModel.getSizeTreeMapFields()),
                expertMode ? createSizeSettings() : null
        );
        formPanel.addSeparator();

        formPanel.add(
                factory.createLabel("Color:"),
                factory.createComboBox(settings.getColorVariableSelection(), treeMapModel.getColorTreeMapFields()),
                expertMode ? createColorSettings() : null
        );
        formPanel.addSeparator();

        formPanel.add(
                factory.createLabel("Height:"),
                factory.createComboBox(settings.getHeightVariableSelection(), treeMapModel.getHeightTreeMapFields()),
                expertMode ? createHeightSettings() : null
        );
        formPanel.addSeparator();

        if (expertMode) {
            // The same selection object goes to the check-box list and to the labels settings
            // panel, so both work on the same highlighted field; the tooltip row below does the
            // same.
            SimpleSingleSelection<TreeMapField> labelSelection = new SimpleSingleSelection<TreeMapField>();
            formPanel.add(
                    factory.createLabel("Labels:"),
                    factory.createCheckBoxList(labelSelection, settings.getLabelVariablesSelection(), treeMapModel.getLabelsTreeMapFields()),
                    createLabelsSettings(labelSelection)
            );
            formPanel.addSeparator();

            SimpleSingleSelection<TreeMapField> tooltipSelection = new SimpleSingleSelection<TreeMapField>();
            formPanel.add(
                    factory.createLabel("Tooltip:"),
                    factory.createCheckBoxList(tooltipSelection, settings.getTooltipVariablesSelection(), treeMapModel.getTooltipTreeMapFields()),
                    createTooltipSettings(tooltipSelection)
            );
            formPanel.addSeparator();
        }

        formPanel.add(
                factory.createLabel("Rendering:"),
                factory.createComboBox(settings.getRenderingSelection(), RenderingFactory.getInstance().getRenderings()),
                expertMode ? createRenderingSettings() : null
        );

        this.nativeComponent = formPanel;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor first calls updateGroupByComboBoxes; one shared instance lets each rebuild
     * detach it from the old selections.
     */
    final SingleSelectionListener<TreeMapField> selectionListener = new SingleSelectionListener<TreeMapField>() {
        @Override
        public void selectionChanged(SingleSelectionEvent<TreeMapField> event) {
            updateGroupBy();
        }
    };
    /**
     * Rebuilds the group-by section from the settings: detaches the listener from the old
     * selections, removes their rows, then adds one combo per configured field.
     */
    protected void updateGroupByComboBoxes() {
        boolean first = true;
        for (SingleSelection<TreeMapField> groupByComboBox : groupByComboBoxes) {
            groupByComboBox.removeSingleSelectionListener(selectionListener);
        }
        groupByComboBoxes.clear();
        formPanel.remove(groupByRows);
        groupByRows.clear();

        // Example: fields [A, B] give combos A, B and an empty NoTreeMapField combo for adding a
        // third level; an empty array gives just the empty combo, because last stays null and null
        // is not an instance of NoTreeMapField; a null array gives no combos at all.
        List<TreeMapField> fields = new ArrayList<TreeMapField>();
        TreeMapField[] groupByTreeMapFields = settings.getGroupByTreeMapFields();
        if (groupByTreeMapFields != null) {
            TreeMapField last = null;
            for (TreeMapField field : groupByTreeMapFields) {
                fields.add(field);
                last = field;
            }
            if (!(last instanceof NoTreeMapField)) {
                fields.add(new NoTreeMapField());
            }
        }

        // Row index at which the first group-by row is inserted; each later row goes just after
        // the rows the previous one took.
        int next = expertMode ? 3 : 2;
        for (TreeMapField field : fields) {
            SimpleSingleSelection<TreeMapField> selection = new SimpleSingleSelection<TreeMapField>(field);
            selection.addSingleSelectionListener(selectionListener);
            CPComboBox comboBox = factory.createComboBox(selection, treeMapModel.getGroupByTreeMapFields());

            groupByComboBoxes.add(selection);

            // In expert mode a row also carries that field's own GroupBySettingsPanel, but only
            // for a non-null field whose isValid is true; only the first row gets the "Group by:"
            // label.
            int rows[];
            if (expertMode) {
                rows = formPanel.add(
                        next,
                        first ? factory.createLabel(first ? "Group by:" : null) : null,
                        comboBox,
                        field != null && field.isValid() ? createGroupBySettings(field) : null
                );
            } else {
                int row = formPanel.add(
                        next,
                        first ? factory.createLabel(first ? "Group by:" : null) : null,
                        comboBox
                );
                rows = new int[] { row };
            }
            // When add reports more than one row, the next combo goes after the second one: rows
            // {3, 4} give next = 5, while a single row {2} gives next = 3.
            if (rows.length > 1) {
                next = rows[1] + 1;
            } else {
                next = rows[0] + 1;
            }
            for (int row : rows) {
                groupByRows.add(row);
            }
            first = false;
        }
    }

    /**
     * Writes the current combo choices back as the group-by fields and rebuilds the combos, so a
     * combo whose selection is not valid drops out and a fresh empty one follows the last chosen
     * field.
     */
    private void updateGroupBy() {
        // Raised before writing to the settings so that, if the write notifies the group-by
        // variables listener, that listener does not rebuild; the explicit rebuild below does it
        // once.
        updateGroupBy = true;

        // The linked set keeps first-occurrence order and drops duplicates, so selections A, B, A
        // become the fields A, B; selections that are not valid are left out.
        LinkedHashSet<TreeMapField> list = new LinkedHashSet<TreeMapField>();
        for (SingleSelection<TreeMapField> groupByComboBox : groupByComboBoxes) {
            if (groupByComboBox.getSelected().isValid()) {
                list.add(groupByComboBox.getSelected());
            }
        }
        treeMapModel.getSettings().setGroupByTreeMapFields(list.toArray(new TreeMapField[list.size()]));

        updateGroupByComboBoxes();

        updateGroupBy = false;
    }

    public CPComponent<Component> createLayoutSettings() {
        return new LayoutSettingsPanel<Component, Color, Font>(treeMapModel, factory).getPanel();
    }

    /**
     * Each call creates a new panel bound to that field's own settings, so every rebuild creates
     * fresh panels for the group-by rows.
     */
    public CPComponent<Component> createGroupBySettings(TreeMapField field) {
        return new GroupBySettingsPanel<Component, Color, Font>(treeMapModel, field, factory, algorithmFactory).getPanel();
    }

    public CPComponent<Component> createSizeSettings() {
        return new SizeSettingsPanel<Component, Color, Font>(treeMapModel, factory).getPanel();
    }

    public CPComponent<Component> createColorSettings() {
        return new ColorSettingsPanel<Component, Color, Font>(treeMapModel, factory, colorMapEditorFactory).getPanel();
    }

    public CPComponent<Component> createHeightSettings() {
        return new HeightSettingsPanel<Component, Color, Font>(treeMapModel, factory).getPanel();
    }

    public CPComponent<Component> createLabelsSettings(SingleSelection<TreeMapField> selection) {
        return new LabelsSettingsPanel<Component, Color, Font>(treeMapModel, selection, factory).getPanel();
    }

    public CPComponent<Component> createTooltipSettings(SingleSelection<TreeMapField> selection) {
        return new TooltipSettingsPanel<Component, Color, Font>(treeMapModel, selection, factory).getPanel();
    }

    public CPComponent<Component> createRenderingSettings() {
        return new RenderingSettingsPanel<Component, Color, Font>(treeMapModel, factory).getPanel();
    }

    public CPComponent<Component> createVariables() {
        return factory.createVerticalPanel();
    }

    @Override
    public CPComponent<Component> getMainComponent() {
        return nativeComponent;
    }

}
