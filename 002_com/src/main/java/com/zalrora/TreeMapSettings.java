/*
 * Holds every treemap setting on one SimpleProperties object, so a single listener sees all
 * changes. Each variable selection is paired with a property under its own key: multi-selections
 * copy their contents into a TreeMapField array property on every change, and single selections
 * are backed directly by a property that replaces null with a NoTreeMapField. Per-column field
 * settings are created on first request, built from the default field settings, and forward their
 * changes to the same properties, as the defaults do. save writes the current variables, not the
 * general look, as a Configuration element under a given root.
 */
package com.zalrora;

import com.daltevex.common.geom.Dimension;
import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.properties.SimpleProperties;
import com.daltevex.common.properties.SimpleProperty;
import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.common.selection.SelectionEvent;
import com.daltevex.common.selection.SelectionListener;
import com.daltevex.common.selection.SimpleSelection;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.CPFontFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.ElementFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of a treemap: the variables it shows (group-by, size, colour, height, background, labels, tooltips),
 * the settings of each variable over the default variable settings, and the general look (depth, rendering,
 * colours, light source, dimension).
 * <p>
 * {@link #getProperties()} reports every change: the general settings under their names (the keys of
 * {@link #getValue(String)}), the variables under "groupByVariables", "sizeVariable", "colorVariable",
 * "heightVariable", "backgroundVariable", "labelVariables" and "tooltipVariables", and the changes of the default
 * or any variable's settings under their {@link TreeMapFieldSettings.PropertyType}.
 *
 * @param <N>      type of the tree nodes
 * @param <Column> type of the column keys
 * @param <Color>  native colour type
 * @param <Font>   native font type
 */
public class TreeMapSettings<N, Column, Color, Font> {

    /**
     * Must stay declared first: the field initializers below call createSelection and
     * createSingleSelection and create properties on this object, and Java runs field initializers
     * in declaration order.
     */
    private final SimpleProperties<Object> properties = new SimpleProperties<>();
    private final DefaultTreeMapFieldSettings<Color, Font> defaultFieldSettings;
    /**
     * Keyed by the column key returned by TreeMapField.getIndex(), not by the field object, so
     * separate field objects for the same column share one settings instance; entries are added
     * lazily by getFieldSettings and nothing here removes them.
     */
    private final Map<Object, TreeMapFieldSettings<Color, Font>> fieldSettings = new HashMap<>();
    /**
     * Attached to the default settings and to each per-column settings instance; it re-fires their
     * changes on properties with the PropertyType as the key, so the key alone does not tell which
     * variable's settings changed.
     */
    private final PropertiesListener<TreeMapFieldSettings.PropertyType> fieldSettingsListener = new PropertiesListener<TreeMapFieldSettings.PropertyType>() {
        @Override
        public void propertyChanged(TreeMapFieldSettings.PropertyType name, PropertyEvent<?> event) {
            properties.firePropertyChanged(name, event);
        }
    };

    /**
     * Each selection writes into a property named after it, so these keys also resolve through
     * getValue and appear in property events.
     */
    private final MutableSelection<TreeMapField> groupByVariables = createSelection("groupByVariables");
    private final MutableSelection<TreeMapField> labelVariables = createSelection("labelVariables");
    private final MutableSelection<TreeMapField> tooltipVariables = createSelection("tooltipVariables");
    /**
     * Single variables start as a NoTreeMapField rather than null; see createSingleSelection.
     */
    private final MutableSingleSelection<TreeMapField> sizeVariable = createSingleSelection("sizeVariable");
    private final MutableSingleSelection<TreeMapField> colorVariable = createSingleSelection("colorVariable");
    private final MutableSingleSelection<TreeMapField> heightVariable = createSingleSelection("heightVariable");
    private final MutableSingleSelection<TreeMapField> backgroundVariable = createSingleSelection("backgroundVariable");

    /**
     * General settings with their built-in defaults; the string key of each property is the key
     * used by getValue and by property events.
     */
    private final MutableProperty<Depth> depth = properties.createProperty("depth", DepthFactory.ALL);
    private final MutableProperty<Rendering> rendering = properties.createProperty("rendering", RenderingFactory.CUSHION);
    private final MutableProperty<TreeMapView.Progressive> progressive = properties.createProperty("progressive", TreeMapView.Progressive.Enabled);
    private final MutableProperty<CPColor<Color>> background;
    private final MutableProperty<CPColor<Color>> tooltipBackground;
    private final MutableProperty<CPColor<Color>> probingColor;
    private final MutableProperty<CPColor<Color>> selectionColor;
    private final MutableProperty<Boolean> hideSearchResults = properties.createProperty("hideSearchResults", false);
    private final MutableProperty<Boolean> hideFilterResults = properties.createProperty("hideFilterResults", false);
    private final MutableProperty<Boolean> dimensionFixed = properties.createProperty("dimensionFixed", false);
    private final MutableProperty<Dimension> dimension = properties.createProperty("dimension", new Dimension(608, 569));
    private final MutableProperty<Double> maximumHeight = properties.createProperty("maximumHeight", 0.5);
    private final MutableProperty<Double> lightSourceHeight = properties.createProperty("lightSourceHeight", 0.5);
    private final MutableProperty<Double> lightSourceAmbient = properties.createProperty("lightSourceAmbient", 0.2);
    private final MutableProperty<Double> lightSourceX = properties.createProperty("lightSourceX", 0.1);
    private final MutableProperty<Double> lightSourceY = properties.createProperty("lightSourceY", 0.2);
    private final MutableProperty<Double> lightSourceZ = properties.createProperty("lightSourceZ", 1.0);

    /**
     * Bounded views over the numeric properties: 0 to 1, except the light direction x and y, which
     * run from -1 to 1. They must come after the properties they wrap, since initializers run in
     * declaration order.
     */
    private final MutableBoundedInterval maximumHeightInterval = new PropertyInterval(maximumHeight, 0, 1);
    private final MutableBoundedInterval lightSourceHeightInterval = new PropertyInterval(lightSourceHeight, 0, 1);
    private final MutableBoundedInterval lightSourceAmbientInterval = new PropertyInterval(lightSourceAmbient, 0, 1);
    private final MutableBoundedInterval lightSourceXInterval = new PropertyInterval(lightSourceX, -1, 1);
    private final MutableBoundedInterval lightSourceYInterval = new PropertyInterval(lightSourceY, -1, 1);
    private final MutableBoundedInterval lightSourceZInterval = new PropertyInterval(lightSourceZ, 0, 1);

    /**
     * Single-selection views over the depth, rendering and progressive properties, so selecting a
     * value here and calling the matching setter change the same property.
     */
    private final MutableSingleSelection<Depth> depthSelection = new PropertySingleSelection<>(depth);
    private final MutableSingleSelection<Rendering> renderingSelection = new PropertySingleSelection<>(rendering);
    private final MutableSingleSelection<TreeMapView.Progressive> progressiveSelection = new PropertySingleSelection<>(progressive);

    /**
     * Creates the settings with the built-in values; the factories create the default colours and fonts.
     */
    public TreeMapSettings(CPColorFactory<Color> colorFactory, CPFontFactory<Font> fontFactory) {
        // The colour properties need the factory, so they are created here, after every field
        // initializer has run, and so are added to properties after all the other settings.
        background = properties.createProperty("background", colorFactory.createColor(255, 255, 255));
        tooltipBackground = properties.createProperty("tooltipBackground", colorFactory.createColor(255, 255, 225));
        probingColor = properties.createProperty("probingColor", colorFactory.createColor(255, 255, 0));
        selectionColor = properties.createProperty("selectionColor", colorFactory.createColor(51, 153, 255));
        // The defaults are listened to as soon as they exist, so any later edit to them reaches
        // listeners of getProperties; per-column settings get the same listener in
        // getFieldSettings.
        defaultFieldSettings = new DefaultTreeMapFieldSettings<>(colorFactory, fontFactory);
        defaultFieldSettings.getProperties().addPropertiesListener(fieldSettingsListener);
    }

    private MutableSelection<TreeMapField> createSelection(String key) {
        // Starts with an empty array, matching the empty selection it mirrors.
        final MutableProperty<TreeMapField[]> property = properties.createProperty(key, new TreeMapField[0]);
        final SimpleSelection<TreeMapField> selection = new SimpleSelection<>();
        selection.addSelectionListener(new SelectionListener<TreeMapField>() {
            @Override
            public void selectionChanged(SelectionEvent<TreeMapField> event) {
                // Every selection change replaces the property value with a new array of the
                // selected fields in iteration order; this write is how the change reaches
                // listeners of getProperties under the key.
                property.setValue(toArray(selection));
            }
        });
        return selection;
    }

    private MutableSingleSelection<TreeMapField> createSingleSelection(String key) {
        // Registered with addProperty rather than createProperty so that this subclass, which
        // overrides setValue, is the property stored under the key.
        MutableProperty<TreeMapField> property = properties.addProperty(key, new SimpleProperty<TreeMapField>(new NoTreeMapField()) {
            @Override
            public void setValue(TreeMapField value) {
                // A null written to the property is replaced by a new NoTreeMapField, so the
                // single-variable getters return a NoTreeMapField rather than null after a
                // selection is cleared.
                super.setValue(value != null ? value : new NoTreeMapField());
            }
        });
        return new PropertySingleSelection<>(property);
    }

    /**
     * Copies in iteration order into a new array; an empty iterable gives an empty array, not
     * null.
     */
    private static TreeMapField[] toArray(Iterable<TreeMapField> fields) {
        List<TreeMapField> list = new ArrayList<>();
        for (TreeMapField field : fields) {
            list.add(field);
        }
        return list.toArray(new TreeMapField[0]);
    }

    /**
     * Returns the properties, reporting every change of these settings.
     */
    public SimpleProperties<Object> getProperties() {
        return properties;
    }

    /**
     * Returns the value of a general setting by name ("depth", "rendering", "background", "dimension"...), or null.
     */
    public Object getValue(String key) {
        // Looks up any key created on properties, so the variable keys such as "sizeVariable"
        // resolve too; an unknown key gives null.
        MutableProperty<Object> property = properties.getProperty(key);
        return property != null ? property.getValue() : null;
    }

    /**
     * Returns the default settings of the variables.
     */
    public TreeMapFieldSettings<Color, Font> getDefaultFieldSettings() {
        return defaultFieldSettings;
    }

    /**
     * Returns the settings of a variable (the default settings for null or an invalid variable).
     */
    public synchronized TreeMapFieldSettings<Color, Font> getFieldSettings(TreeMapField field) {
        // Null and invalid fields all share the default settings and never create an entry in the
        // map.
        if (field == null || !field.isValid()) {
            return defaultFieldSettings;
        }
        // Looked up by column key: two valid fields for the same column both get the single entry
        // created on the first call.
        TreeMapFieldSettings<Color, Font> settings = fieldSettings.get(field.getIndex());
        if (settings == null) {
            // A new entry is built from the defaults and gets the forwarding listener once, at
            // creation; the method is synchronized, so two threads asking for a new column cannot
            // create two instances for it.
            settings = new DefaultTreeMapFieldSettings<>(defaultFieldSettings);
            settings.getProperties().addPropertiesListener(fieldSettingsListener);
            fieldSettings.put(field.getIndex(), settings);
        }
        return settings;
    }

    public MutableSelection<TreeMapField> getGroupByVariablesSelection() {
        return groupByVariables;
    }

    public MutableSelection<TreeMapField> getLabelVariablesSelection() {
        return labelVariables;
    }

    public MutableSelection<TreeMapField> getTooltipVariablesSelection() {
        return tooltipVariables;
    }

    /**
     * Returns the size variable; a {@link NoTreeMapField} when none (never null).
     */
    public MutableSingleSelection<TreeMapField> getSizeVariableSelection() {
        return sizeVariable;
    }

    public MutableSingleSelection<TreeMapField> getColorVariableSelection() {
        return colorVariable;
    }

    public MutableSingleSelection<TreeMapField> getHeightVariableSelection() {
        return heightVariable;
    }

    public MutableSingleSelection<TreeMapField> getBackgroundVariableSelection() {
        return backgroundVariable;
    }

    /**
     * Returns the group-by variables, outermost first.
     */
    public TreeMapField[] getGroupByTreeMapFields() {
        // Returns a new array on each call, so changing it does not alter the selection.
        return toArray(groupByVariables);
    }

    /**
     * Sets the group-by variables, outermost first; invalid ones are left out.
     */
    public void setGroupByTreeMapFields(TreeMapField[] fields) {
        // Keeps the given order and drops null and invalid entries: for {a, null, b} with b
        // invalid, only {a} is stored. The array itself must not be null, since iterating a null
        // array throws NullPointerException.
        List<TreeMapField> list = new ArrayList<>();
        for (TreeMapField field : fields) {
            if (field != null && field.isValid()) {
                list.add(field);
            }
        }
        // Replaces the whole selection in one call, which also updates the groupByVariables
        // property.
        groupByVariables.setSelectedIterable(list);
    }

    /**
     * Unchecked cast from the raw TreeMapField held by the selection to the typed field.
     */
    @SuppressWarnings("unchecked")
    public TreeMapField<N, Column> getSizeTreeMapField() {
        return sizeVariable.getSelected();
    }

    @SuppressWarnings("unchecked")
    public TreeMapField<N, Column> getColorTreeMapField() {
        return colorVariable.getSelected();
    }

    @SuppressWarnings("unchecked")
    public TreeMapField<N, Column> getHeightTreeMapField() {
        return heightVariable.getSelected();
    }

    @SuppressWarnings("unchecked")
    public TreeMapField<N, Column> getBackgroundTreeMapField() {
        return backgroundVariable.getSelected();
    }

    /**
     * Returns whether the tooltip (popup) shows the variable.
     */
    public boolean getShowPopup(TreeMapField field) {
        // Reads membership in the tooltip selection; setShowPopup adds or removes the field there,
        // which also updates the tooltipVariables property.
        return tooltipVariables.isSelected(field);
    }

    /**
     * Sets whether the tooltip (popup) shows the variable.
     */
    public void setShowPopup(TreeMapField field, boolean showPopup) {
        tooltipVariables.setSelectedState(field, showPopup);
    }

    public Depth getDepth() {
        return depth.getValue();
    }

    public void setDepth(Depth value) {
        // Goes through the same property as getDepthSelection, so both see the new value.
        depth.setValue(value);
    }

    public MutableSingleSelection<Depth> getDepthSelection() {
        return depthSelection;
    }

    public Rendering getRendering() {
        return rendering.getValue();
    }

    public void setRendering(Rendering value) {
        rendering.setValue(value);
    }

    public MutableSingleSelection<Rendering> getRenderingSelection() {
        return renderingSelection;
    }

    public TreeMapView.Progressive getProgressive() {
        return progressive.getValue();
    }

    public void setProgressive(TreeMapView.Progressive value) {
        progressive.setValue(value);
    }

    public MutableSingleSelection<TreeMapView.Progressive> getProgressiveSelection() {
        return progressiveSelection;
    }

    public boolean isHideSearchResults() {
        return hideSearchResults.getValue();
    }

    public void setHideSearchResults(boolean value) {
        hideSearchResults.setValue(value);
    }

    /**
     * Returns the property itself, through which the value can be read, set and watched.
     */
    public MutableProperty<Boolean> getHideSearchResultsSelection() {
        return hideSearchResults;
    }

    public boolean isHideFilterResults() {
        return hideFilterResults.getValue();
    }

    public void setHideFilterResults(boolean value) {
        hideFilterResults.setValue(value);
    }

    public MutableProperty<Boolean> getHideFilterResultsSelection() {
        return hideFilterResults;
    }

    /**
     * Returns the dimension of the treemap when it is fixed (exports, batch), in pixels.
     */
    public Dimension getDimension() {
        return dimension.getValue();
    }

    public void setDimension(Dimension value) {
        dimension.setValue(value);
    }

    public boolean getDimensionFixed() {
        return dimensionFixed.getValue();
    }

    public void setDimensionFixed(boolean value) {
        dimensionFixed.setValue(value);
    }

    /**
     * Returns the maximum height of the 3D cells, as a fraction (0 to 1).
     */
    public double getMaximumHeight() {
        return maximumHeight.getValue();
    }

    public void setMaximumHeight(double value) {
        maximumHeight.setValue(value);
    }

    /**
     * Shares the maximumHeight property, so a value set through the interval is what
     * getMaximumHeight returns.
     */
    public MutableBoundedInterval getMaximumHeightInterval() {
        return maximumHeightInterval;
    }

    /**
     * Returns the height of the cushions (0 to 1).
     */
    public double getLightSourceHeight() {
        return lightSourceHeight.getValue();
    }

    public void setLightSourceHeight(double value) {
        lightSourceHeight.setValue(value);
    }

    public MutableBoundedInterval getLightSourceHeightInterval() {
        return lightSourceHeightInterval;
    }

    /**
     * Returns the ambient light (0 to 1).
     */
    public double getLightSourceAmbient() {
        return lightSourceAmbient.getValue();
    }

    public void setLightSourceAmbient(double value) {
        lightSourceAmbient.setValue(value);
    }

    public MutableBoundedInterval getLightSourceAmbientInterval() {
        return lightSourceAmbientInterval;
    }

    /**
     * Returns the x of the direction of the light (-1 to 1).
     */
    public double getLightSourceX() {
        return lightSourceX.getValue();
    }

    public void setLightSourceX(double value) {
        lightSourceX.setValue(value);
    }

    public MutableBoundedInterval getLightSourceXInterval() {
        return lightSourceXInterval;
    }

    /**
     * Returns the y of the direction of the light (-1 to 1).
     */
    public double getLightSourceY() {
        return lightSourceY.getValue();
    }

    public void setLightSourceY(double value) {
        lightSourceY.setValue(value);
    }

    public MutableBoundedInterval getLightSourceYInterval() {
        return lightSourceYInterval;
    }

    /**
     * Returns the z of the direction of the light (0 to 1).
     */
    public double getLightSourceZ() {
        return lightSourceZ.getValue();
    }

    public void setLightSourceZ(double value) {
        lightSourceZ.setValue(value);
    }

    public MutableBoundedInterval getLightSourceZInterval() {
        return lightSourceZInterval;
    }

    public CPColor<Color> getBackground() {
        return background.getValue();
    }

    public void setBackground(CPColor<Color> value) {
        background.setValue(value);
    }

    /**
     * The colour properties are exposed directly so that they can be edited and watched in the
     * same way as the other properties.
     */
    public MutableProperty<CPColor<Color>> getBackgroundProperty() {
        return background;
    }

    public CPColor<Color> getTooltipBackground() {
        return tooltipBackground.getValue();
    }

    public void setTooltipBackground(CPColor<Color> value) {
        tooltipBackground.setValue(value);
    }

    public MutableProperty<CPColor<Color>> getTooltipBackgroundProperty() {
        return tooltipBackground;
    }

    public CPColor<Color> getProbingColor() {
        return probingColor.getValue();
    }

    public void setProbingColor(CPColor<Color> value) {
        probingColor.setValue(value);
    }

    public MutableProperty<CPColor<Color>> getProbingColorProperty() {
        return probingColor;
    }

    public CPColor<Color> getSelectionColor() {
        return selectionColor.getValue();
    }

    public void setSelectionColor(CPColor<Color> value) {
        selectionColor.setValue(value);
    }

    public MutableProperty<CPColor<Color>> getSelectionColorProperty() {
        return selectionColor;
    }

    /**
     * Writes the variables (a &lt;Configuration&gt; element with GroupBy, Size, Color, Height, Background, Label and
     * Tooltip, naming each variable by the index and name of its column) under the root.
     */
    public void save(DataFrame<?, Column, ?> dataFrame, ElementFactory elementFactory, Element root) {
        // Child elements are appended in a fixed order: GroupBy, Size, Color, Height, Background,
        // Label, Tooltip. The configuration is attached to root only after all its children are
        // built.
        Element configuration = elementFactory.newElement("Configuration");
        configuration.appendChild(createVariablesElement(dataFrame, elementFactory, "GroupBy", groupByVariables));
        appendVariableElement(dataFrame, elementFactory, configuration, "Size", getSizeTreeMapField());
        appendVariableElement(dataFrame, elementFactory, configuration, "Color", getColorTreeMapField());
        appendVariableElement(dataFrame, elementFactory, configuration, "Height", getHeightTreeMapField());
        appendVariableElement(dataFrame, elementFactory, configuration, "Background", getBackgroundTreeMapField());
        configuration.appendChild(createVariablesElement(dataFrame, elementFactory, "Label", labelVariables));
        configuration.appendChild(createVariablesElement(dataFrame, elementFactory, "Tooltip", tooltipVariables));
        root.appendChild(configuration);
    }

    private Element createVariablesElement(DataFrame<?, Column, ?> dataFrame, ElementFactory elementFactory, String name, Iterable<TreeMapField> fields) {
        Element element = elementFactory.newElement(name);
        for (TreeMapField field : fields) {
            // Invalid fields are skipped, so a selection that is empty or holds only invalid
            // fields still writes an empty element.
            if (field.isValid()) {
                // The field index is the column key, cast without a check; the saved index is the
                // data frame's column address for that key, stored next to the column name.
                Column column = (Column) field.getIndex();
                Element variable = elementFactory.newElement("Variable");
                variable.addAttribute(elementFactory.newAttribute("index", Integer.toString(dataFrame.getColumnAddress(column))));
                variable.addAttribute(elementFactory.newAttribute("name", dataFrame.getColumnName(column)));
                element.appendChild(variable);
            }
        }
        return element;
    }

    private void appendVariableElement(DataFrame<?, Column, ?> dataFrame, ElementFactory elementFactory, Element configuration, String name, TreeMapField field) {
        Element element = elementFactory.newElement(name);
        // An invalid field still produces the element, only without attributes, so each of the
        // four single-variable elements is always written.
        if (field.isValid()) {
            Column column = (Column) field.getIndex();
            element.addAttribute(elementFactory.newAttribute("variableIndex", Integer.toString(dataFrame.getColumnAddress(column))));
            element.addAttribute(elementFactory.newAttribute("variableName", dataFrame.getColumnName(column)));
        }
        configuration.appendChild(element);
    }
}
