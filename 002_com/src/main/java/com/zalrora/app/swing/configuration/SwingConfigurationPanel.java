/*
 * Builds a scrolling settings form for a treemap model and places it inside a docking panel that
 * is created once, in the constructor. Each setModel call moves the column listener from the
 * previous model to the new one. It then rebuilds the whole form and swaps it into the scroll
 * pane. When the model reports a table change, the listener runs setModel again later on the event
 * thread, so the offered variables follow added or removed columns. Per-variable sections go
 * through createFieldSettings, which rebuilds their panel whenever the selection changes. The
 * colour section shares state between the colour map panel, the current colour field and its
 * settings, whose colormap changes refresh the panel.
 */
package com.zalrora.app.swing.configuration;

import com.daltevex.colormap.swing.SwingColorMapPanel;
import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.common.selection.SimpleSingleSelection;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.docking.DockingPanel;
import com.daltevex.docking.swing.SwingDockingFactory;
import com.daltevex.labeling.EnhancedLabel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.FileChooserFactory;
import com.zalrora.Aggregation;
import com.zalrora.AggregationFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.DefaultTreeMapFieldSettings;
import com.zalrora.DepthFactory;
import com.zalrora.RenderingFactory;
import com.zalrora.Scale;
import com.zalrora.ScaleFactory;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.TreeMapView;
import com.zalrora.app.document.TreeMapColorMapModel;
import com.zalrora.app.swing.action.ExportColorMapAction;
import com.zalrora.app.swing.action.ImportColorMapAction;
import com.zalrora.app.swing.presentation.implementation.AttributeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.util.Arrays;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The Swing Configuration view of a treemap: the sections Layout, Group by, Size, Color (with the colour map editor
 * and its import and export), Height, Labels, Tooltip and Rendering, each with settings that fold out below it. It
 * sits in a docking panel whose bottom bar takes further views.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SwingConfigurationPanel {

    // Handed to both the import and the export colour map actions, so they use the same file
    // chooser.
    private final FileChooserFactory colorMapChooserFactory;
    private final AlgorithmFactory algorithmFactory;
    private final ResourcesModel resourcesModel;
    // Shared factory that makes every bound control of the form: combo boxes, spinners, sliders,
    // switches, check box lists and pickers.
    private final SwingFactory factory = SwingFactory.getInstance();
    private final DockingPanel<JComponent> dockingPanel;
    // Stays the docking panel's inner component for the life of the view; setModel only swaps its
    // viewport view.
    private final JScrollPane scrollPane = new JScrollPane();

    // Null until setModel. The listeners and the createFieldSettings lambdas read this field when
    // they run, not when they are created, so they always work on the current model.
    private TreeMapModel<?, ?, ?, Color, Font> treeMapModel;
    // Created anew by each createColorSettings call, that is, once per setModel; getColorMapPanel
    // returns the latest one.
    private SwingColorMapPanel<TreeMapField> colorMapPanel;
    // Null when no colour variable is selected or the selected one is invalid; setColorField keeps
    // it in step with colorSettings.
    private TreeMapField colorField;
    // The settings object that colorMapListener is registered on at present, or null when there is
    // no valid colour field.
    private TreeMapFieldSettings<Color, Font> colorSettings;

    // shows the colour map the color variable's settings name, also after a reset
    private final PropertiesListener<TreeMapFieldSettings.PropertyType> colorMapListener = (name, event) -> {
        // Other property changes are ignored. Setting the same field again makes the panel reread
        // the colour map from the settings.
        if (name == TreeMapFieldSettings.PropertyType.colormap) {
            colorMapPanel.setField(colorField);
        }
    };

    // offers the variables of the model's columns again when they change, e.g. when a computed variable is added
    private final TreeMapListener columnsListener = new TreeMapListener() {
        @Override
        public void treeMapChanged(TreeMapEvent event) {
        }

        @Override
        public void tableModelChanged() {
            // setModel is queued on the Swing event thread, so the rebuild happens there and only
            // after the notifying call has returned; it re-registers this listener on the same
            // model.
            SwingUtilities.invokeLater(() -> setModel(treeMapModel));
        }
    };

    /**
     * Creates the view; it shows nothing until {@link #setModel} is called.
     *
     * @param colorMapChooserFactory the file chooser of colour map import and export
     * @param algorithmFactory       the layout algorithms offered
     * @param propertiesModel        the labels of the actions
     */
    public SwingConfigurationPanel(FileChooserFactory colorMapChooserFactory, AlgorithmFactory algorithmFactory, final PropertiesModel propertiesModel) {
        this.colorMapChooserFactory = colorMapChooserFactory;
        this.algorithmFactory = algorithmFactory;
        // Minimal resources for the import and export actions: labels come from the given
        // properties model. Resources are looked up through this class's class loader, which
        // returns null for a name it cannot find.
        this.resourcesModel = new ResourcesModel() {
            @Override
            public PropertiesModel getPropertiesModel() {
                return propertiesModel;
            }

            @Override
            public URL getUrl(String name) {
                return SwingConfigurationPanel.class.getClassLoader().getResource(name);
            }

            @Override
            public void savePreferences() {
                // the view sets no preferences
            }
        };

        // Without a border the form sits flush inside the docking panel.
        scrollPane.setBorder(null);
        dockingPanel = SwingDockingFactory.getInstance().createDockingPanel(false);
        dockingPanel.setInnerComponent(scrollPane);
    }

    /**
     * Shows the settings of a treemap model.
     *
     * @param treeMapModel the model
     */
    public void setModel(TreeMapModel treeMapModel) {
        // Detaching first stops the old model from rebuilding the form. When setModel is called
        // with the same model, as columnsListener does, the listener is removed and added again,
        // so it stays registered once.
        if (this.treeMapModel != null) {
            this.treeMapModel.removeListener(columnsListener);
        }
        this.treeMapModel = treeMapModel;
        // The new model must not be null, or this call throws.
        treeMapModel.addListener(columnsListener);
        TreeMapModel<?, ?, ?, Color, Font> model = this.treeMapModel;
        TreeMapSettings<?, ?, Color, Font> settings = model.getSettings();
        SettingsForm form = new SettingsForm();

        // The cast assumes the defaults are DefaultTreeMapFieldSettings, because the Layout combo
        // is bound to their algorithm selection and not to any single variable's.
        DefaultTreeMapFieldSettings<Color, Font> defaults = (DefaultTreeMapFieldSettings<Color, Font>) settings.getDefaultFieldSettings();
        form.addSection("Layout:", factory.createComboBox(defaults.getAlgorithmSelection(), algorithmFactory.getAlgorithms()).getNativeComponent(),
                new LayoutSettingsPanel(treeMapModel).getMainPanel());
        form.addSeparator();

        GroupByPanel groupByPanel = new GroupByPanel(algorithmFactory);
        groupByPanel.setModel(treeMapModel);
        // Passing null as the third argument gives the section no fold-out settings below it.
        form.addSection("Group by:", groupByPanel, null);
        form.addSeparator();

        // The combo box and the panel below it share one selection, so picking another size
        // variable rebuilds the size settings for that variable.
        form.addSection("Size:", createFieldComboBox(settings.getSizeVariableSelection(), model.getSizeTreeMapFields()),
                createFieldSettings(settings.getSizeVariableSelection(), this::createSizeSettings));
        form.addSeparator();

        form.addSection("Color:", createFieldComboBox(settings.getColorVariableSelection(), model.getColorTreeMapFields()),
                createColorSettings());
        form.addSeparator();

        // Height has no per-variable settings; the section only offers the global maximum height.
        SettingsForm heightSettings = new SettingsForm();
        heightSettings.addRow("Maximum Height:", factory.createDoubleSpinner(settings.getMaximumHeightInterval()).getNativeComponent());
        form.addSection("Height:", createFieldComboBox(settings.getHeightVariableSelection(), model.getHeightTreeMapFields()), heightSettings);
        form.addSeparator();

        // Tracks which variable is highlighted in the check box list, which is separate from the
        // set of checked label variables. The label settings panel follows the highlighted
        // variable.
        SimpleSingleSelection<TreeMapField> labelField = new SimpleSingleSelection<TreeMapField>();
        LabelSettingsPanel labelSettingsPanel = new LabelSettingsPanel(treeMapModel);
        labelField.addSingleSelectionListener(event -> labelSettingsPanel.setField(event.getCurrentSelection()));
        form.addSection("Labels:", factory.createCheckBoxList(labelField, settings.getLabelVariablesSelection(), model.getLabelsTreeMapFields()).getNativeComponent(),
                labelSettingsPanel.getMainPanel());
        form.addSeparator();

        // Same pattern as for labels, but through createFieldSettings, so when no variable is
        // highlighted the default settings are shown.
        SimpleSingleSelection<TreeMapField> tooltipField = new SimpleSingleSelection<TreeMapField>();
        form.addSection("Tooltip:", factory.createCheckBoxList(tooltipField, settings.getTooltipVariablesSelection(), model.getTooltipTreeMapFields()).getNativeComponent(),
                createFieldSettings(tooltipField, this::createTooltipSettings));
        form.addSeparator();

        form.addSection("Rendering:", factory.createComboBox(settings.getRenderingSelection(), RenderingFactory.getInstance().getRenderings()).getNativeComponent(),
                createRenderingSettings());

        // Replacing the viewport view drops the previous form together with its controls.
        scrollPane.setViewportView(form);
    }

    /**
     * Returns the docking panel holding the view.
     */
    public DockingPanel<JComponent> getDockingPanel() {
        return dockingPanel;
    }

    /**
     * Returns the component of the view, with its docking panel.
     */
    public JComponent getMainPanel() {
        return dockingPanel.getNativeComponent();
    }

    /**
     * Returns the colour map editor of the color variable, or null before {@link #setModel}.
     */
    public SwingColorMapPanel<TreeMapField> getColorMapPanel() {
        return colorMapPanel;
    }

    // The cast assumes the factory's native combo component is a JComboBox; the
    // AttributeCellRenderer then draws its entries.
    private JComponent createFieldComboBox(MutableSingleSelection<TreeMapField> selection, Iterable<? extends TreeMapField> fields) {
        JComboBox comboBox = (JComboBox) factory.createComboBox(selection, fields).getNativeComponent();
        comboBox.setRenderer(new AttributeCellRenderer());
        return comboBox;
    }

    /**
     * Returns a panel showing the settings of the selected field (none for an invalid field, the defaults for no
     * field), made again when the selection changes.
     */
    private JComponent createFieldSettings(MutableSingleSelection<TreeMapField> selection, Function<TreeMapFieldSettings<Color, Font>, JComponent> builder) {
        // The holder is returned once and keeps its place in the form; only its content is swapped
        // on each update.
        JPanel holder = new JPanel(new BorderLayout());
        Runnable update = () -> {
            // Clearing first leaves at most one settings panel inside. For a selected but invalid
            // field, the holder stays empty.
            holder.removeAll();
            TreeMapField field = selection.getSelected();
            if (field == null) {
                // The settings are read through the current treeMapModel when the update runs.
                holder.add(builder.apply(treeMapModel.getSettings().getDefaultFieldSettings()));
            } else if (field.isValid()) {
                holder.add(builder.apply(treeMapModel.getSettings().getFieldSettings(field)));
            }
            holder.revalidate();
            holder.repaint();
        };
        selection.addSingleSelectionListener(event -> update.run());
        // The first run fills the holder for whatever is selected now, before any change event has
        // arrived.
        update.run();
        return holder;
    }

    /**
     * Adds the override switch and the reset button of a variable's settings (the defaults have none).
     */
    private void addOverride(SettingsForm form, TreeMapFieldSettings<Color, Font> settings) {
        // A null override property marks the default settings, which have nothing to override, so
        // no row is added for them.
        if (settings.getOverrideDefaultsProperty() != null) {
            JButton reset = new JButton("Reset");
            reset.addActionListener(e -> settings.reset());
            form.addRow("Override Defaults:", factory.createSwitch(settings.getOverrideDefaultsProperty()).getNativeComponent(), reset);
        }
    }

    // Built again by createFieldSettings each time the size variable changes, so the controls are
    // bound to that variable's settings.
    private JComponent createSizeSettings(TreeMapFieldSettings<Color, Font> settings) {
        SettingsForm form = new SettingsForm();
        addOverride(form, settings);
        form.addRow("Aggregation:", factory.createComboBox(new PropertySingleSelection<Aggregation>(settings.getAggregationProperty()), AggregationFactory.getInstance().getAggregations()).getNativeComponent());
        form.addRow("Scale:", factory.createComboBox(new PropertySingleSelection<Scale>(settings.getScaleProperty()), ScaleFactory.getInstance().getScales()).getNativeComponent());
        return form;
    }

    // Order matters here: colorMapPanel must exist before setColorField runs at the end, because
    // setColorField passes the field to it.
    private JComponent createColorSettings() {
        MutableSingleSelection<TreeMapField> selection = treeMapModel.getSettings().getColorVariableSelection();
        colorMapPanel = new SwingColorMapPanel<TreeMapField>(new TreeMapColorMapModel<Color>(treeMapModel));
        // Both actions use the scroll pane as their parent component and work on the colour map
        // panel set just below.
        ImportColorMapAction importAction = new ImportColorMapAction(scrollPane, colorMapChooserFactory, resourcesModel);
        importAction.setColorMapPanel(colorMapPanel);
        ExportColorMapAction exportAction = new ExportColorMapAction(scrollPane, colorMapChooserFactory, resourcesModel);
        exportAction.setColorMapPanel(colorMapPanel);

        SettingsForm form = new SettingsForm();
        // A row without a label holding a panel that switches to the aggregation settings of the
        // selected colour variable.
        form.addRow(null, createFieldSettings(selection, settings -> {
            SettingsForm fieldForm = new SettingsForm();
            addOverride(fieldForm, settings);
            fieldForm.addRow("Aggregation:", factory.createComboBox(new PropertySingleSelection<Aggregation>(settings.getAggregationProperty()), AggregationFactory.getInstance().getAggregations()).getNativeComponent());
            return fieldForm;
        }));
        form.addRow("Colormap:", colorMapPanel);
        form.addRow(null, new JButton(importAction), new JButton(exportAction));

        // A second listener on the same selection. Besides the aggregation panel, it moves the
        // colour map panel and its property listener to the new variable.
        selection.addSingleSelectionListener(event -> setColorField(event.getCurrentSelection()));
        // The first call registers colorMapListener on the settings of the variable selected now.
        setColorField(selection.getSelected());
        return form;
    }

    private void setColorField(TreeMapField field) {
        // Unregistering from the old settings first means that only the current variable's
        // colormap changes can refresh the panel.
        if (colorSettings != null) {
            colorSettings.getProperties().removePropertiesListener(colorMapListener);
        }
        // An invalid field is treated like no field: the colour map panel gets null and no
        // listener is registered.
        colorField = field != null && field.isValid() ? field : null;
        colorSettings = colorField != null ? treeMapModel.getSettings().getFieldSettings(colorField) : null;
        if (colorSettings != null) {
            colorSettings.getProperties().addPropertiesListener(colorMapListener);
        }
        colorMapPanel.setField(colorField);
    }

    // Reached only through createFieldSettings, for the highlighted tooltip variable or for the
    // defaults when none is highlighted.
    private JComponent createTooltipSettings(TreeMapFieldSettings<Color, Font> settings) {
        SettingsForm form = new SettingsForm();
        addOverride(form, settings);
        form.addRow("Font:", factory.createFontPicker(settings.getTooltipFontProperty()).getNativeComponent(),
                factory.createColorPicker(settings.getTooltipForegroundProperty()).getNativeComponent());
        form.addRow("Overflow:", factory.createComboBox(new PropertySingleSelection<EnhancedLabel.Rendering>(settings.getTooltipRenderingProperty()), Arrays.asList(EnhancedLabel.Rendering.values())).getNativeComponent());
        form.addRow("Aggregation:", factory.createComboBox(new PropertySingleSelection<Aggregation>(settings.getAggregationProperty()), AggregationFactory.getInstance().getAggregations()).getNativeComponent());
        form.addRow("Show variable name:", factory.createSwitch(settings.getShowLabelProperty()).getNativeComponent());
        return form;
    }

    // Every control here is bound to global settings. The border colour and thickness edit the
    // default field settings rather than any chosen variable's.
    private JComponent createRenderingSettings() {
        TreeMapSettings<?, ?, Color, Font> settings = treeMapModel.getSettings();
        SettingsForm form = new SettingsForm();
        form.addRow("Progressive:", factory.createComboBox(settings.getProgressiveSelection(), Arrays.asList(TreeMapView.Progressive.values())).getNativeComponent());
        form.addRow("Depth:", factory.createComboBox(settings.getDepthSelection(), DepthFactory.getInstance().getDepths()).getNativeComponent());
        form.addRow("Ambient Light:", factory.createSlider(settings.getLightSourceAmbientInterval()).getNativeComponent());
        form.addRow("Light Height:", factory.createSlider(settings.getLightSourceHeightInterval()).getNativeComponent());
        form.addRow("Light Source X:", factory.createSlider(settings.getLightSourceXInterval()).getNativeComponent());
        form.addRow("Light Source Y:", factory.createSlider(settings.getLightSourceYInterval()).getNativeComponent());
        form.addRow("Light Source Z:", factory.createSlider(settings.getLightSourceZInterval()).getNativeComponent());
        form.addRow("Border:", factory.createColorPicker(settings.getDefaultFieldSettings().getBorderColorProperty()).getNativeComponent(),
                factory.createDoubleSpinner(settings.getDefaultFieldSettings().getBorderThicknessInterval()).getNativeComponent());
        form.addRow("Selection:", factory.createColorPicker(settings.getSelectionColorProperty()).getNativeComponent());
        form.addRow("Probing:", factory.createColorPicker(settings.getProbingColorProperty()).getNativeComponent());
        form.addRow("Tooltip Background:", factory.createColorPicker(settings.getTooltipBackgroundProperty()).getNativeComponent());
        return form;
    }
}
