/*
 * Reads and writes the model state of a tree map document as a tree of elements. The state covers
 * general view settings, per-column field settings with their color maps, the variables chosen for
 * each role, layout defaults and the tree plot settings. load walks the children of a "TreeMap"
 * root in document order. It matches each saved column to the current data frame by position and
 * name through locateVariable, then applies the values to the TreeMapSettings held by the model.
 * save writes the sections back with the attribute names that load looks up. Files whose major
 * version is below 3 get compatibility adjustments during load.
 */
package com.zalrora.app.document.persistence;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.application.SimpleVersionModel;
import com.daltevex.application.VersionModel;
import com.daltevex.colormap.ColorMap;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.common.geom.Dimension;
import com.daltevex.common.interval.MutableInterval;
import com.daltevex.common.logging.Logging;
import com.daltevex.format.CPFormat;
import com.daltevex.format.FormatFactory;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.CPFont;
import com.daltevex.igraphics.CPFontFactory;
import com.daltevex.labeling.EnhancedLabel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.expression.ExpressionCalculatedColumn;
import com.daltevex.palette.FixedPalette;
import com.daltevex.palette.PaletteFactory;
import com.daltevex.persistence.Attribute;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.ElementFactory;
import com.daltevex.persistence.Elements;
import com.zalrora.AggregationFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.DefaultTreeMapFieldSettings;
import com.zalrora.DepthFactory;
import com.zalrora.LabelingFactory;
import com.zalrora.NestingFactory;
import com.zalrora.NoTreeMapField;
import com.zalrora.Ordering;
import com.zalrora.OrderingFactory;
import com.zalrora.RenderingFactory;
import com.zalrora.ScaleFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.TreeMapView;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.treeplot.TreePlotModel;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeMapModel persistence of {@link TreeMapView}. It handles persistence of model variables.
 */
public class TreeMapPersistence<Color, Font, File> {

    /**
     * Source of the data frame, tree map model, tree plot model and data source persistence. The
     * data frame and model are read from it only once, in the constructor; the tree plot model and
     * data source persistence are fetched from it again on every use.
     */
    private final TreeMapDocument<?, Color, Font, File> document;
    /**
     * Columns are addressed in three ways: by 0-based position, by column key and by display name.
     * locateVariable maps a saved position and name to a field, and save turns keys back into
     * positions and names.
     */
    private final DataFrame<Integer, String, ?> dataFrame;
    private final TreeMapModel<?, Integer, String, Color, Font> model;
    /**
     * Reads and writes the content of Colormap child elements. This class only decides which of a
     * column's three color maps (predefined, custom, categorical) gets stored or filled.
     */
    private final ColorMapState<Color> colorMapState;
    private final CPColorFactory<Color> colorFactory;
    private final CPFontFactory<Font> fontFactory;
    private final AggregationFactory aggregationFactory;
    private final PaletteFactory<Color> paletteFactory;
    private final FormatFactory formatFactory;
    private final AlgorithmFactory algorithmFactory;
    private final ElementFactory elementFactory;

    /**
     * The data frame and model are captured here once, so every later load or save call works on
     * these references rather than asking the document again.
     */
    public TreeMapPersistence(TreeMapDocument<?, Color, Font, File> document, CPColorFactory<Color> colorFactory, CPFontFactory<Font> fontFactory, AggregationFactory aggregationFactory, PaletteFactory<Color> paletteFactory, FormatFactory formatFactory, AlgorithmFactory algorithmFactory, ElementFactory elementFactory, ColorMapState<Color> colorMapState) {
        this.document = document;
        this.dataFrame = document.getDataFrame();
        this.model = document.getTreeMapModel();
        this.colorFactory = colorFactory;
        this.fontFactory = fontFactory;
        this.aggregationFactory = aggregationFactory;
        this.paletteFactory = paletteFactory;
        this.formatFactory = formatFactory;
        this.algorithmFactory = algorithmFactory;
        this.elementFactory = elementFactory;
        this.colorMapState = colorMapState;
    }

    /**
     * Fetched from the model on every call rather than cached, so each setter in load acts on
     * whatever settings object the model holds at that moment.
     */
    public TreeMapSettings<?, String, Color, Font> getSettings() {
        return model.getSettings();
    }

    /**
     * Unlike the data frame and model, the tree plot model is looked up from the document on every
     * access.
     */
    private TreePlotModel getTreePlotModel() {
        return document.getTreePlotModel();
    }

    /**
     * Applies a saved "TreeMap" element to the model. Sections are handled in the order they
     * appear, and each attribute that is present overwrites the current value. Absent attributes
     * leave the current value as it is, so loading a partial file only changes what it mentions.
     * Variable references are resolved through convertIndex and locateVariable against the data
     * frame as it is now. The resolution happens in place; nothing is validated up front.
     */
    public void load(Element root) {
        // Cleared once a GroupBy configuration has been applied.
        boolean updateGroupBy = true;

        // Any exception that escapes a section stops the whole load at that point: a
        // NumberFormatException, an unknown enum name passed to valueOf, or a dimension with one
        // part. Settings applied before it stay in effect, and the exception is handed to Logging.
        try {
            // Roots with any other local name are ignored and the model is left untouched.
            if (root.getLocalName().equals("TreeMap")) {
                // Load version
                String versionValue = root.getAttributeValue("version");
                VersionModel versionModel = null;
                if (versionValue != null) {
                    try {
                        // An unparsable version string only prints a stack trace and leaves
                        // versionModel null, which sends it into the fallback below.
                        versionModel = new SimpleVersionModel(versionValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Unknown version
                if (versionModel == null) {
                    // A missing or unparsable version counts as the current API version. Such
                    // files therefore skip every "major below 3" compatibility branch further
                    // down.
                    versionModel = ApplicationModelFactory.TREEMAP_API.getVersionModel();
                }

                Elements children = root.getChildElements();
                // Each child is tested against every section name with separate if statements
                // rather than else-if. Because each test compares the local name, one child still
                // matches at most one section. Document order matters: a later section overwrites
                // an earlier one. For example, a Layout Depth element after Settings replaces the
                // depth set from the Settings attribute.
                for (int h = 0; h < children.size(); h++) {
                    Element child = children.get(h);

                    // Options may hold Logo and Divider children. A Divider size that is not an
                    // integer makes Integer.valueOf throw, and the outer catch then ends the load.
                    if (child.getLocalName().equals("Options")) {
                        Elements options = child.getChildElements();
                        for (int i = 0; i < options.size(); i++) {
                            Element option = options.get(i);

                            if (option.getLocalName().equals("Logo")) {
                                Attribute visibleAttribute = option.getAttribute("visible");
                                if (visibleAttribute != null) {
                                    boolean visible = Boolean.valueOf(visibleAttribute.getValue());
                                }
                            } else if (option.getLocalName().equals("Divider")) {
                                Attribute sizeAttribute = option.getAttribute("size");
                                if (sizeAttribute != null) {
                                    int size = Integer.valueOf(sizeAttribute.getValue());
                                }
                            }
                        }
                    }

                    // Reads the attributes written by saveGeneralSettings, one by one. Each
                    // missing attribute leaves the corresponding setting unchanged.
                    if (child.getLocalName().equals("Settings")) {
                        // Depth
                        String depth = child.getAttributeValue("depth");
                        if (depth != null) {
                            getSettings().setDepth(DepthFactory.getInstance().get(depth));
                        }

                        // Rendering
                        String rendering = child.getAttributeValue("rendering");
                        if (rendering != null) {
                            getSettings().setRendering(RenderingFactory.getInstance().get(rendering));
                        }

                        // Background
                        String background = child.getAttributeValue("background");
                        if (background != null) {
                            // Colors are stored as HTML color strings, the form save produces with
                            // toHTMLColor or getHTMLColor, and are turned back into colors by the
                            // color factory.
                            getSettings().setBackground(colorFactory.parseHTMLColor(background));
                        }

                        // Tooltip background
                        String tooltipBackground = child.getAttributeValue("tooltipBackground");
                        if (tooltipBackground != null) {
                            getSettings().setTooltipBackground(colorFactory.parseHTMLColor(tooltipBackground));
                        }

                        // Probing
                        String probingColor = child.getAttributeValue("probingColor");
                        if (probingColor != null) {
                            getSettings().setProbingColor(colorFactory.parseHTMLColor(probingColor));
                        }

                        // Selection
                        String selectionColor = child.getAttributeValue("selectionColor");
                        if (selectionColor != null) {
                            getSettings().setSelectionColor(colorFactory.parseHTMLColor(selectionColor));
                        }

                        // Hide search results
                        String hideSearchResults = child.getAttributeValue("hideSearchResults");
                        if (hideSearchResults != null) {
                            // Boolean.parseBoolean never throws: any text other than a
                            // case-insensitive "true" yields false.
                            getSettings().setHideSearchResults(Boolean.parseBoolean(hideSearchResults));
                        }

                        // Hide filter results
                        String hideFilterResults = child.getAttributeValue("hideFilterResults");
                        if (hideFilterResults != null) {
                            getSettings().setHideFilterResults(Boolean.parseBoolean(hideFilterResults));
                        }

                        // Dimension
                        String dimensionFixed = child.getAttributeValue("dimensionFixed");
                        // dimensionFixed is read before dimension because the dimension is applied
                        // only while fixed sizing is on. Reading them the other way round would
                        // drop a saved dimension in a file that turns fixed sizing on at the same
                        // time.
                        if (dimensionFixed != null) {
                            getSettings().setDimensionFixed(Boolean.parseBoolean(dimensionFixed));
                        }

                        String dimension = child.getAttributeValue("dimension");
                        if (dimension != null && getSettings().getDimensionFixed()) {
                            // Accepts either separator. Save writes "800; 600", which splits into
                            // "800" and " 600" and gives width 800 and height 600 after trimming.
                            // With no separator, parts[1] throws, and the outer catch ends the
                            // load.
                            String[] parts = dimension.split("[;,]");
                            final int width = Integer.parseInt(parts[0].trim());
                            final int height = Integer.parseInt(parts[1].trim());
                            getSettings().setDimension(new Dimension(width, height));
                        }

                        // Progressive
                        String progressive = child.getAttributeValue("progressive");
                        if (progressive != null) {
                            // valueOf needs the exact constant name. An unknown name throws
                            // IllegalArgumentException, which the outer catch turns into the end
                            // of the load.
                            getSettings().setProgressive(TreeMapView.Progressive.valueOf(progressive));
                        }

                        // Maximum height
                        String maximumHeight = child.getAttributeValue("maximumHeight");
                        if (maximumHeight != null) {
                            // Each numeric setting in this block has its own catch. A malformed
                            // number is printed and skipped, and the remaining Settings attributes
                            // are still read.
                            try {
                                getSettings().setMaximumHeight(Double.parseDouble(maximumHeight));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Light source height
                        String lightSourceHeight = child.getAttributeValue("lightSourceHeight");
                        if (lightSourceHeight != null) {
                            try {
                                getSettings().setLightSourceHeight(Double.parseDouble(lightSourceHeight));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Light source ambient
                        String lightSourceAmbient = child.getAttributeValue("lightSourceAmbient");
                        if (lightSourceAmbient != null) {
                            try {
                                getSettings().setLightSourceAmbient(Double.parseDouble(lightSourceAmbient));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Light source x
                        String lightSourceX = child.getAttributeValue("lightSourceX");
                        if (lightSourceX != null) {
                            try {
                                getSettings().setLightSourceX(Double.parseDouble(lightSourceX));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Light source y
                        String lightSourceY = child.getAttributeValue("lightSourceY");
                        if (lightSourceY != null) {
                            try {
                                getSettings().setLightSourceY(Double.parseDouble(lightSourceY));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Light source z
                        String lightSourceZ = child.getAttributeValue("lightSourceZ");
                        if (lightSourceZ != null) {
                            try {
                                getSettings().setLightSourceZ(Double.parseDouble(lightSourceZ));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Default and Variable children are processed in document order. A Default
                    // placed after Variable entries still only touches the default field settings,
                    // not the per-column settings already loaded.
                    if (child.getLocalName().equals("Variables")) {
                        Elements variables = child.getChildElements();
                        for (int i = 0; i < variables.size(); i++) {
                            Element variable = variables.get(i);
                            if (variable.getLocalName().equals("Default")) {
                                // The null column tells loadSpecific that there is no concrete
                                // column. Its colormap attribute is then ignored, while the other
                                // attributes go to the default field settings.
                                loadSpecific(versionModel, null, variable, getSettings().getDefaultFieldSettings());
                            } else if (variable.getLocalName().equals("Variable")) {
                                // Variable
                                final String name = variable.getAttributeValue("name");
                                // The saved position and name are resolved against the current
                                // columns. The result may be a NoTreeMapField when neither
                                // matches, in which case index stays null below.
                                final TreeMapField<?, String> field = locateVariable(convertIndex(variable.getAttributeValue("index")), name);

                                String index;

                                if (field.isValid()) {
                                    index = field.getIndex();
                                } else {
                                    index = null;
                                }

                                String expression = variable.getAttributeValue("expression");
                                // The expression is used only when the variable could not be
                                // found. A saved calculated column is then recreated rather than
                                // duplicated when the data frame already has it.
                                if (expression != null && !locateVariable(convertIndex(variable.getAttributeValue("index")), name).isValid()) {
                                    if (dataFrame instanceof WrappedDataFrame) {
                                        WrappedDataFrame calculatedDataFrame = (WrappedDataFrame) dataFrame;
                                        // After the derived column is added to the wrapped frame,
                                        // the variable is located again so its new index is picked
                                        // up. For any other data frame type, index stays null and
                                        // the variable is skipped.
                                        calculatedDataFrame.addDerivedColumn(new ExpressionCalculatedColumn(name, expression));
                                        index = locateVariable(convertIndex(variable.getAttributeValue("index")), name).getIndex();
                                    }
                                }

                                // A skipped variable applies none of its settings. continue moves
                                // straight on to the next element of the Variables section.
                                if (index == null) {
                                    System.err.println("Could not find variable " + name);
                                    continue;
                                }

                                // Format pattern
                                final String pattern = variable.getAttributeValue("pattern");
                                if (pattern != null) {
                                    // setFormatPattern builds a number or date format depending on
                                    // the column type. Patterns on columns of other types are
                                    // ignored there.
                                    setFormatPattern(index, pattern);
                                }

                                // Aggregation
                                String aggregation = variable.getAttributeValue("aggregation");
                                if (aggregation != null) {
                                    getSettings().getFieldSettings(model.getTreeMapField(index)).setAggregation(aggregationFactory.find(aggregation));
                                }

                                // Show popup
                                if (versionModel.getMajor() < 3) {
                                    String showPopup = variable.getAttributeValue("showPopup");
                                    if (showPopup != null) {
                                        getSettings().setShowPopup(model.getTreeMapField(index), Boolean.parseBoolean(showPopup));
                                    }
                                }

                                // Show label
                                String showLabel = variable.getAttributeValue("showLabel");
                                if (showLabel != null) {
                                    getSettings().getFieldSettings(model.getTreeMapField(index)).setShowLabel(Boolean.parseBoolean(showLabel));
                                }

                                // Color map
                                String colorMin = variable.getAttributeValue("colorMin");
                                String colorMax = variable.getAttributeValue("colorMax");
                                // Restores the range of the predefined color map. For colorMin 10
                                // and colorMax 50, the extent is 40, so setValue receives 10 and
                                // 40. An extent of zero or less leaves the interval as it is, and
                                // a non-numeric value throws and ends the load.
                                if (colorMin != null && colorMax != null) {
                                    double min = Double.parseDouble(colorMin);
                                    double max = Double.parseDouble(colorMax);

                                    double extent = max - min;
                                    if (extent > 0) {
                                        MutableColorMap predefinedColorMap = model.getPredefinedColorMap(index);
                                        if (predefinedColorMap != null) {
                                            MutableInterval interval = predefinedColorMap.getInterval();
                                            if (interval != null) {
                                                interval.setValue(min, extent);
                                            }
                                        }
                                    }
                                }

                                // Runs after the steps above, so it reads the remaining per-field
                                // attributes and any Colormap children into this column's field
                                // settings. The aggregation and showLabel attributes are read
                                // there a second time, from the same attribute values.
                                loadSpecific(versionModel, index, variable, getSettings().getFieldSettings(model.getTreeMapField(index)));

                            }
                        }
                    }

                    // Assigns resolved variables to roles such as grouping, size, height, color,
                    // labels, tooltips and background, and applies a named palette.
                    if (child.getLocalName().equals("Configuration")) {
                        Elements configurations = child.getChildElements();
                        for (int i = 0; i < configurations.size(); i++) {
                            Element configuration = configurations.get(i);

                            // Unresolvable variables are dropped silently. If none resolve, the
                            // selection is still set, with an empty list.
                            if (configuration.getLocalName().equals("GroupBy")) {
                                Elements variables = configuration.getChildElements();
                                List<TreeMapField> list = new ArrayList<TreeMapField>();
                                for (int j = 0; j < variables.size(); j++) {
                                    Element variable = variables.get(j);
                                    if (variable.getLocalName().equals("Variable")) {
                                        final int index = convertIndex(variable.getAttributeValue("index"));
                                        final String name = variable.getAttributeValue("name");
                                        final TreeMapField v = locateVariable(index, name);
                                        if (v.isValid()) {
                                            list.add(v);
                                        }
                                    }
                                }
                                getSettings().getGroupByVariablesSelection().setSelectedIterable(list);
                                updateGroupBy = false;
                            } else if (configuration.getLocalName().equals("Size")) {
                                // Unlike the list roles, these single selections are not checked
                                // with isValid. When the column cannot be resolved, a
                                // NoTreeMapField is passed to setSelected.
                                final int index = convertIndex(configuration.getAttributeValue("variableIndex"));
                                final String name = configuration.getAttributeValue("variableName");
                                getSettings().getSizeVariableSelection().setSelected(locateVariable(index, name));
                            } else if (configuration.getLocalName().equals("Height")) {
                                final int index = convertIndex(configuration.getAttributeValue("variableIndex"));
                                final String name = configuration.getAttributeValue("variableName");
                                getSettings().getHeightVariableSelection().setSelected(locateVariable(index, name));
                            } else if (configuration.getLocalName().equals("Color")) {
                                final int index = convertIndex(configuration.getAttributeValue("variableIndex"));
                                final String name = configuration.getAttributeValue("variableName");
                                getSettings().getColorVariableSelection().setSelected(locateVariable(index, name));
                            } else if (configuration.getLocalName().equals("Label")) {
                                // Same pattern as GroupBy: only valid fields are kept, and the
                                // list, possibly empty, replaces the label selection.
                                Elements variables = configuration.getChildElements();
                                List<TreeMapField> labels = new ArrayList<TreeMapField>();
                                for (int j = 0; j < variables.size(); j++) {
                                    Element variable = variables.get(j);
                                    if (variable.getLocalName().equals("Variable")) {
                                        final int index = convertIndex(variable.getAttributeValue("index"));
                                        final String name = variable.getAttributeValue("name");
                                        final TreeMapField v = locateVariable(index, name);
                                        if (v.isValid()) {
                                            labels.add(v);
                                        }
                                    }
                                }
                                getSettings().getLabelVariablesSelection().setSelectedIterable(labels);
                            } else if (configuration.getLocalName().equals("Tooltip")) {
                                // Same resolution as the Label list, applied to the tooltip
                                // selection.
                                Elements variables = configuration.getChildElements();
                                List<TreeMapField> labels = new ArrayList<TreeMapField>();
                                for (int j = 0; j < variables.size(); j++) {
                                    Element variable = variables.get(j);
                                    if (variable.getLocalName().equals("Variable")) {
                                        final int index = convertIndex(variable.getAttributeValue("index"));
                                        final String name = variable.getAttributeValue("name");
                                        final TreeMapField v = locateVariable(index, name);
                                        if (v.isValid()) {
                                            labels.add(v);
                                        }
                                    }
                                }
                                getSettings().getTooltipVariablesSelection().setSelectedIterable(labels);
                            } else if (configuration.getLocalName().equals("Background")) {
                                // Files below major version 3 show the background variable as a
                                // label that resizes its text to fit the shape. Newer files put it
                                // in the background selection, even when it is not valid.
                                int index = convertIndex(configuration.getAttributeValue("variableIndex"));
                                String name = configuration.getAttributeValue("variableName");
                                final TreeMapField field = locateVariable(index, name);
                                if (versionModel.getMajor() < 3) {
                                    if (field != null && field.isValid()) {
                                        getSettings().getFieldSettings(field).setLabelingResizeTextToFitShape(true);
                                        getSettings().getLabelVariablesSelection().setSelectedState(field, true);
                                    }
                                } else {
                                    getSettings().getBackgroundVariableSelection().setSelected(field);
                                }

                            } else if (configuration.getLocalName().equals("Colormap")) {
                                // The palette goes to the predefined map of the color field
                                // selected at this moment, so it relies on a Color configuration
                                // earlier in the document. An unknown palette name is reported on
                                // standard error. A null palette or an invalid color field is
                                // skipped without a message.
                                String name = configuration.getAttributeValue("name");
                                PaletteFactory.Entry entry = paletteFactory.get(name);
                                if (entry != null) {
                                    FixedPalette palette = entry.getPalette();
                                    if (palette != null) {
                                        if (getSettings().getColorTreeMapField().isValid()) {
                                            MutableColorMap colorMap = model.getPredefinedColorMap(getSettings().getColorTreeMapField().getIndex());
                                            if (colorMap != null) {
                                                colorMap.setPalette(palette);
                                            }
                                        }
                                    }
                                } else {
                                    System.err.println("Could not find palette " + name);
                                }
                            }
                        }
                    }

                    // A second way of storing defaults: each child names a strategy that goes to
                    // the default field settings. The Depth and Rendering children go to the
                    // general settings instead.
                    if (child.getLocalName().equals("Layout")) {
                        Elements configurations = child.getChildElements();
                        for (int i = 0; i < configurations.size(); i++) {
                            Element layout = configurations.get(i);

                            if (layout.getLocalName().equals("Algorithm")) {
                                String name = layout.getAttributeValue("name");
                                getSettings().getDefaultFieldSettings().setAlgorithm(algorithmFactory.get(name));
                            } else if (layout.getLocalName().equals("Aggregation")) {
                                final String name = layout.getAttributeValue("name");
                                getSettings().getDefaultFieldSettings().setAggregation(aggregationFactory.get(name));
                            } else if (layout.getLocalName().equals("Scale")) {
                                final String name = layout.getAttributeValue("name");
                                getSettings().getDefaultFieldSettings().setScale(ScaleFactory.getInstance().get(name));
                            } else if (layout.getLocalName().equals("Nesting")) {
                                final String name = layout.getAttributeValue("name");
                                getSettings().getDefaultFieldSettings().setNesting(NestingFactory.getInstance().get(name));
                            } else if (layout.getLocalName().equals("Ordering")) {
                                final String name = layout.getAttributeValue("name");
                                getSettings().getDefaultFieldSettings().setOrdering(OrderingFactory.getInstance().get(name));
                            } else if (layout.getLocalName().equals("Depth")) {
                                final String name = layout.getAttributeValue("name");
                                getSettings().setDepth(DepthFactory.getInstance().get(name));
                            } else if (layout.getLocalName().equals("Labeling")) {
                                final String name = layout.getAttributeValue("name");
                                getSettings().getDefaultFieldSettings().setLabeling(LabelingFactory.getInstance().get(name));

                                // Files below major version 3 that use SURROUND labeling are
                                // switched to PROPORTIONAL nesting. Unlike the matching branch in
                                // loadSpecific, no nesting amount is set here.
                                if (versionModel.getMajor() < 3 && getSettings().getDefaultFieldSettings().getLabeling() == LabelingFactory.SURROUND) {
                                    getSettings().getDefaultFieldSettings().setNesting(NestingFactory.PROPORTIONAL);
                                }

                                final String labelingFont = layout.getAttributeValue("labelingFont");
                                if (labelingFont != null) {
                                    // A font string that cannot be decoded falls back to the
                                    // default labeling font supplied here.
                                    final CPFont<Font> font = fontFactory.decodeFontWithDefault(labelingFont, DefaultTreeMapFieldSettings.getDefaultLabelingFont(fontFactory));
                                    getSettings().getDefaultFieldSettings().setLabelingFont(font);
                                }

                                final String labelingForegroundColor = layout.getAttributeValue("labelingForegroundColor");
                                if (labelingForegroundColor != null) {
                                    getSettings().getDefaultFieldSettings().setLabelingForeground(colorFactory.parseHTMLColor(labelingForegroundColor));
                                }

                                final String labelingBackgroundColor = layout.getAttributeValue("labelingBackgroundColor");
                                if (labelingBackgroundColor != null) {
                                    getSettings().getDefaultFieldSettings().setLabelingEffectColor(colorFactory.parseHTMLColor(labelingBackgroundColor));
                                }

                                final String headerFont = layout.getAttributeValue("headerFont");
                                if (headerFont != null) {
                                    // Same decoding as the labeling font, with the default header
                                    // font as fallback.
                                    final CPFont<Font> font = fontFactory.decodeFontWithDefault(headerFont, DefaultTreeMapFieldSettings.getDefaultHeaderFont(fontFactory));
                                    getSettings().getDefaultFieldSettings().setHeaderFont(font);
                                }

                                final String headerForegroundColor = layout.getAttributeValue("headerForegroundColor");
                                if (headerForegroundColor != null) {
                                    getSettings().getDefaultFieldSettings().setHeaderForeground(colorFactory.parseHTMLColor(headerForegroundColor));
                                }

                                final String headerBackgroundColor = layout.getAttributeValue("headerBackgroundColor");
                                if (headerBackgroundColor != null) {
                                    getSettings().getDefaultFieldSettings().setHeaderBackground(colorFactory.parseHTMLColor(headerBackgroundColor));
                                }
                            } else if (layout.getLocalName().equals("Rendering")) {
                                final String name = layout.getAttributeValue("name");
                                getSettings().setRendering(RenderingFactory.getInstance().get(name));

                                String maximumHeight = layout.getAttributeValue("maximumHeight");
                                if (maximumHeight != null) {
                                    // Here maximumHeight sets the start of the maximum height
                                    // interval, whereas the Settings section calls
                                    // setMaximumHeight. The numbers in this branch have no catch
                                    // of their own, so a bad value ends the load.
                                    getSettings().getMaximumHeightInterval().setStart(Double.parseDouble(maximumHeight));
                                }

                                String lightSourceHeight = layout.getAttributeValue("lightSourceHeight");
                                if (lightSourceHeight != null) {
                                    getSettings().setLightSourceHeight(Double.parseDouble(lightSourceHeight));
                                }

                                final String lightSourceAmbient = layout.getAttributeValue("lightSourceAmbient");
                                if (lightSourceAmbient != null) {
                                    getSettings().setLightSourceAmbient(Double.parseDouble(lightSourceAmbient));
                                }

                                final String lightSourceX = layout.getAttributeValue("lightSourceX");
                                if (lightSourceX != null) {
                                    getSettings().setLightSourceX(Double.parseDouble(lightSourceX));
                                }

                                final String lightSourceY = layout.getAttributeValue("lightSourceY");
                                if (lightSourceY != null) {
                                    getSettings().setLightSourceY(Double.parseDouble(lightSourceY));
                                }

                                final String lightSourceZ = layout.getAttributeValue("lightSourceZ");
                                if (lightSourceZ != null) {
                                    getSettings().setLightSourceZ(Double.parseDouble(lightSourceZ));
                                }

                                final String borderColor = layout.getAttributeValue("borderColor");
                                if (borderColor != null) {
                                    // For files below major version 3, one specific stored border
                                    // color string is replaced by another before parsing. Every
                                    // other value is parsed as given.
                                    if (versionModel.getMajor() < 3 && borderColor.equals("#606006")) {
                                        getSettings().getDefaultFieldSettings().setBorderColor(colorFactory.parseHTMLColor("#606060"));
                                    } else {
                                        getSettings().getDefaultFieldSettings().setBorderColor(colorFactory.parseHTMLColor(borderColor));
                                    }
                                }

                                final String borderThickness = layout.getAttributeValue("borderThickness");
                                if (borderThickness != null) {
                                    getSettings().getDefaultFieldSettings().setBorderThickness(Double.parseDouble(borderThickness));
                                }
                            }
                        }
                    }

                    // Has its own try. A failure here prints a stack trace and skips only the rest
                    // of the TreePlot attributes, and load goes on with the next child.
                    if (child.getLocalName().equals("TreePlot")) {
                        try {
                            String xIndexValue = child.getAttributeValue("xIndex");
                            String yIndexValue = child.getAttributeValue("yIndex");
                            // Both index attributes must be present. Save writes xIndex and yIndex
                            // only for valid variables, so if either one was invalid, neither axis
                            // is restored.
                            if (xIndexValue != null && yIndexValue != null) {
                                final int xIndex = Integer.valueOf(xIndexValue);
                                final int yIndex = Integer.valueOf(yIndexValue);
                                final String xName = child.getAttributeValue("xName");
                                final String yName = child.getAttributeValue("yName");
                                getTreePlotModel().getXVariable().setSelected(locateVariable(xIndex, xName));
                                getTreePlotModel().getYVariable().setSelected(locateVariable(yIndex, yName));
                            }

                            String background = child.getAttributeValue("background");
                            if (background != null) {
                                getTreePlotModel().getSettings().setBackground(colorFactory.parseHTMLColor(background));
                            }

                            String gridColor = child.getAttributeValue("gridColor");
                            if (gridColor != null) {
                                getTreePlotModel().getSettings().setGridColor(colorFactory.parseHTMLColor(gridColor));
                            }

                            String gridThickness = child.getAttributeValue("gridThickness");
                            if (gridThickness != null) {
                                getTreePlotModel().getSettings().setGridThickness(Double.parseDouble(gridThickness));
                            }

                            String groupBy = child.getAttributeValue("groupBy");
                            if (groupBy != null) {
                                getTreePlotModel().getSettings().setGroupBy(Boolean.parseBoolean(groupBy));
                            }

                            String bubbleSize = child.getAttributeValue("bubbleSize");
                            if (bubbleSize != null) {
                                // bubbleSize sets the end of the bubble size interval, the same
                                // value save reads with getEnd.
                                getTreePlotModel().getSettings().getBubbleSizeInterval().setEnd(Double.parseDouble(bubbleSize));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Receives any exception from the sections above. Settings applied before the failure
            // are not rolled back.
            Logging.getInstance().process(e);
        }
    }

    /**
     * Applies the per-field attributes of a Default or Variable element to the given field
     * settings. It then reads the element's Colormap children. column is the column key, or null
     * for the defaults. Every attribute is optional. A malformed number or an unknown enum name
     * throws up to load's outer catch.
     */
    private void loadSpecific(VersionModel version, String column, Element root, TreeMapFieldSettings settings) {
        String algorithm = root.getAttributeValue("algorithm");
        if (algorithm != null) {
            // Uses the AlgorithmFactory singleton, whereas the Layout section goes through the
            // injected algorithmFactory.
            settings.setAlgorithm(AlgorithmFactory.getInstance().get(algorithm));
        }

        String aggregation = root.getAttributeValue("aggregation");
        if (aggregation != null) {
            settings.setAggregation(aggregationFactory.find(aggregation));
        }

        String scale = root.getAttributeValue("scale");
        if (scale != null) {
            settings.setScale(ScaleFactory.getInstance().get(scale));
        }

        String nesting = root.getAttributeValue("nesting");
        if (nesting != null) {
            settings.setNesting(NestingFactory.getInstance().get(nesting));
        }

        String ordering = root.getAttributeValue("ordering");
        if (ordering != null) {
            settings.setOrdering(OrderingFactory.getInstance().get(ordering));
        }

        String orderingDirection = root.getAttributeValue("orderingDirection");
        if (orderingDirection != null) {
            // valueOf matches the enum constant names that saveSpecificSettings writes with
            // name(), so saved directions round-trip.
            settings.setOrderingDirection(Ordering.SortOrder.valueOf(orderingDirection));
        }

        String orderingVerticalVanishingPoint = root.getAttributeValue("orderingVerticalVanishingPoint");
        if (orderingVerticalVanishingPoint != null) {
            settings.setOrderingVerticalVanishingPoint(Integer.parseInt(orderingVerticalVanishingPoint));
        }

        String orderingHorizontalVanishingPoint = root.getAttributeValue("orderingHorizontalVanishingPoint");
        if (orderingHorizontalVanishingPoint != null) {
            settings.setOrderingHorizontalVanishingPoint(Integer.parseInt(orderingHorizontalVanishingPoint));
        }

        String labeling = root.getAttributeValue("labeling");
        if (labeling != null) {
            settings.setLabeling(LabelingFactory.getInstance().get(labeling));

            // Compatibility for files below major version 3: SURROUND labeling forces PROPORTIONAL
            // nesting with an amount of 2.5. A nestingAmount attribute is read further down, so
            // one in the same element replaces the 2.5.
            if (version.getMajor() < 3 && settings.getLabeling() == LabelingFactory.SURROUND) {
                settings.setNesting(NestingFactory.PROPORTIONAL);
                settings.setNestingAmount(2.5d);
            }
        }

        final String labelingForeground = root.getAttributeValue("labelingForeground");
        if (labelingForeground != null) {
            settings.setLabelingForeground(colorFactory.parseHTMLColor(labelingForeground));
        }

        final String labelingEffectColor = root.getAttributeValue("labelingEffectColor");
        if (labelingEffectColor != null) {
            settings.setLabelingEffectColor(colorFactory.parseHTMLColor(labelingEffectColor));
        }

        final String labelingFont = root.getAttributeValue("labelingFont");
        if (labelingFont != null) {
            settings.setLabelingFont(fontFactory.decodeFontWithDefault(labelingFont, DefaultTreeMapFieldSettings.getDefaultLabelingFont(fontFactory)));
        }

        final String labelingEffect = root.getAttributeValue("labelingEffect");
        if (labelingEffect != null) {
            settings.setLabelingEffect(EnhancedLabel.Effect.valueOf(labelingEffect));
        }

        final String labelingHorizontalAlignment = root.getAttributeValue("labelingHorizontalAlignment");
        if (labelingHorizontalAlignment != null) {
            settings.setLabelingHorizontalAlignment(Integer.parseInt(labelingHorizontalAlignment));
        }

        final String labelingVerticalAlignment = root.getAttributeValue("labelingVerticalAlignment");
        if (labelingVerticalAlignment != null) {
            settings.setLabelingVerticalAlignment(Integer.parseInt(labelingVerticalAlignment));
        }

        final String labelingRendering = root.getAttributeValue("labelingRendering");
        if (labelingRendering != null) {
            settings.setLabelingRendering(EnhancedLabel.Rendering.valueOf(labelingRendering));
        }

        final String labelingMinimumCharactersToDisplay = root.getAttributeValue("labelingMinimumCharactersToDisplay");
        if (labelingMinimumCharactersToDisplay != null) {
            settings.setLabelingMinimumCharactersToDisplay(Integer.parseInt(labelingMinimumCharactersToDisplay));
        }

        final String labelingEffectOpacity = root.getAttributeValue("labelingEffectOpacity");
        if (labelingEffectOpacity != null) {
            settings.setLabelingEffectOpacity(Float.parseFloat(labelingEffectOpacity));
        }

        final String labelingShrinkTextToFitShape = root.getAttributeValue("labelingShrinkTextToFitShape");
        if (labelingShrinkTextToFitShape != null) {
            settings.setLabelingShrinkTextToFitShape(Boolean.parseBoolean(labelingShrinkTextToFitShape));
        }

        final String labelingResizeTextToFitShape = root.getAttributeValue("labelingResizeTextToFitShape");
        if (labelingResizeTextToFitShape != null) {
            settings.setLabelingResizeTextToFitShape(Boolean.parseBoolean(labelingResizeTextToFitShape));
        }

        final String labelingFloat = root.getAttributeValue("labelingFloat");
        if (labelingFloat != null) {
            settings.setLabelingFloat(Boolean.parseBoolean(labelingFloat));
        }

        /* Contrast enhancement */
        String labelingContrastEnhancement = root.getAttributeValue("labelingContrastEnhancement");
        if (labelingContrastEnhancement != null) {
            // Maps the stored text "Black&White" to the name of the BlackWhite constant before
            // valueOf. Files with that spelling still load, while names already in enum form pass
            // through unchanged.
            labelingContrastEnhancement = labelingContrastEnhancement.replaceAll("Black&White", EnhancedLabel.ContrastEnhancement.BlackWhite.name());
            settings.setLabelingContrastEnhancement(EnhancedLabel.ContrastEnhancement.valueOf(labelingContrastEnhancement));
        }

        String nestingAmount = root.getAttributeValue("nestingAmount");
        if (nestingAmount != null) {
            settings.setNestingAmount(Double.parseDouble(nestingAmount));
        }

        final String nestingBackground = root.getAttributeValue("nestingBackground");
        if (nestingBackground != null) {
            settings.setNestingBackground(colorFactory.parseHTMLColor(nestingBackground));
        }

        final String headerForeground = root.getAttributeValue("headerForeground");
        if (headerForeground != null) {
            settings.setHeaderForeground(colorFactory.parseHTMLColor(headerForeground));
        }

        final String headerEffectColor = root.getAttributeValue("headerEffectColor");
        if (headerEffectColor != null) {
            settings.setHeaderEffectColor(colorFactory.parseHTMLColor(headerEffectColor));
        }

        final String headerBackground = root.getAttributeValue("headerBackground");
        if (headerBackground != null) {
            settings.setHeaderBackground(colorFactory.parseHTMLColor(headerBackground));
        }

        final String headerFont = root.getAttributeValue("headerFont");
        if (headerFont != null) {
            settings.setHeaderFont(fontFactory.decodeFontWithDefault(headerFont, DefaultTreeMapFieldSettings.getDefaultHeaderFont(fontFactory)));
        }

        final String headerEffect = root.getAttributeValue("headerEffect");
        if (headerEffect != null) {
            settings.setHeaderEffect(EnhancedLabel.Effect.valueOf(headerEffect));
        }

        final String headerHorizontalAlignment = root.getAttributeValue("headerHorizontalAlignment");
        if (headerHorizontalAlignment != null) {
            settings.setHeaderHorizontalAlignment(Integer.parseInt(headerHorizontalAlignment));
        }

        final String headerVerticalAlignment = root.getAttributeValue("headerVerticalAlignment");
        if (headerVerticalAlignment != null) {
            settings.setHeaderVerticalAlignment(Integer.parseInt(headerVerticalAlignment));
        }

        final String headerRendering = root.getAttributeValue("headerRendering");
        if (headerRendering != null) {
            settings.setHeaderRendering(EnhancedLabel.Rendering.valueOf(headerRendering));
        }

        final String headerMinimumCharactersToDisplay = root.getAttributeValue("headerMinimumCharactersToDisplay");
        if (headerMinimumCharactersToDisplay != null) {
            settings.setHeaderMinimumCharactersToDisplay(Integer.parseInt(headerMinimumCharactersToDisplay));
        }

        final String headerOpacity = root.getAttributeValue("headerEffectOpacity");
        if (headerOpacity != null) {
            settings.setHeaderEffectOpacity(Float.parseFloat(headerOpacity));
        }

        final String tooltipForeground = root.getAttributeValue("tooltipForeground");
        if (tooltipForeground != null) {
            settings.setTooltipForeground(colorFactory.parseHTMLColor(tooltipForeground));
        }

        final String tooltipFont = root.getAttributeValue("tooltipFont");
        if (tooltipFont != null) {
            settings.setTooltipFont(fontFactory.decodeFontWithDefault(tooltipFont, DefaultTreeMapFieldSettings.getDefaultTooltipFont(fontFactory)));
        }

        final String tooltipRendering = root.getAttributeValue("tooltipRendering");
        if (tooltipRendering != null) {
            settings.setTooltipRendering(EnhancedLabel.Rendering.valueOf(tooltipRendering));
        }

        final String borderColor = root.getAttributeValue("borderColor");
        if (borderColor != null) {
            // Same border color compatibility as in the Layout section, for files below major
            // version 3.
            if (version.getMajor() < 3 && borderColor.equals("#606006")) {
                settings.setBorderColor(colorFactory.parseHTMLColor("#606060"));
            } else {
                settings.setBorderColor(colorFactory.parseHTMLColor(borderColor));
            }
        }

        final String borderThickness = root.getAttributeValue("borderThickness");
        if (borderThickness != null) {
            settings.setBorderThickness(Double.parseDouble(borderThickness));
        }

        root.getAttributeValue("format");

        String showLabel = root.getAttributeValue("showLabel");
        if (showLabel != null) {
            settings.setShowLabel(Boolean.parseBoolean(showLabel));
        }

        final String colormap = root.getAttributeValue("colormap");
        // Selects which of the column's three maps becomes active. It is skipped for the Default
        // element, whose column is null, and values other than the three names are ignored.
        if (colormap != null && column != null) {
            if ("predefined".equals(colormap)) {
                settings.setColorMap(model.getPredefinedColorMap(column));
            } else if ("custom".equals(colormap)) {
                settings.setColorMap(model.getCustomColorMap(column));
            } else if ("categorical".equals(colormap)) {
                settings.setColorMap(model.getCategoricalColorMap(column));
            }
        }

        // Color maps stored as child elements
        Elements children = root.getChildElements();
        // Colormap children are read after the active map has been chosen. Both a predefined and a
        // custom map can be present, so both get restored whichever one is active. Children with
        // any other name are ignored by loadColormap.
        for (int h = 0; h < children.size(); h++) {
            Element child = children.get(h);

            loadColormap(column, child);
        }
    }

    /**
     * Fills one of the column's color maps from a Colormap element, chosen by its type attribute.
     * Elements with another local name or an unknown type are ignored. The content itself is
     * parsed by colorMapState.
     */
    public void loadColormap(String column, Element child) {
        if (child.getLocalName().equals("Colormap")) {
            // Load type of color map
            String type = child.getAttributeValue("type");
            if ("predefined".equals(type)) {
                MutableColorMap colorMap = model.getPredefinedColorMap(column);
                colorMapState.loadPredefined(child, colorMap);
            } else if ("custom".equals(type)) {
                // The custom map is rebuilt against the field's current numeric range, taken from
                // the model.
                Double min = model.getNumericMin(model.getTreeMapField(column));
                Double max = model.getNumericMax(model.getTreeMapField(column));

                MutableColorMap colorMap = model.getCustomColorMap(column);
                colorMapState.loadCustom(min, max, child, colorMap);
            } else if ("categorical".equals(type)) {
                MutableColorMap colorMap = model.getCategoricalColorMap(column);
                // The categorical map is loaded with the column's value class, taken from the
                // model.
                colorMapState.loadCategorical(model.getColumnClass(column), child, colorMap);
            }
        }
    }

    /**
     * Appends the model state under root in this order: the data source element, Options,
     * Settings, Variables, the sections written by the settings object, then TreePlot. load reads
     * these back by local name.
     */
    public void save(Element root, File file) {
        // The data source element is appended only when the document has data source persistence
        // and that persistence returns an element for the file.
        if (document.getDataSourcePersistence() != null) {
            final Element element = document.getDataSourcePersistence().create(file);
            if (element != null) {
                root.appendChild(element);
            }
        }

        // Written empty. load accepts it and finds no Logo or Divider children.
        final Element options = elementFactory.newElement("Options");
        root.appendChild(options);

        final Element settings = elementFactory.newElement("Settings");
        saveGeneralSettings(getSettings(), settings);
        root.appendChild(settings);

        final Element variables = elementFactory.newElement("Variables");
        {
            final Element defaults = elementFactory.newElement("Default");
            // Column -1 marks the defaults, so saveSpecificSettings writes no color map for them.
            saveSpecificSettings(-1, getSettings().getDefaultFieldSettings(), defaults);
            variables.appendChild(defaults);

            // Each column stores both its position and its name. This lets locateVariable find it
            // again after columns are reordered, or renamed with a change in letter case only.
            for (int c = 0; c < dataFrame.getColumnCount(); c++) {
                Element variableElement = elementFactory.newElement("Variable");
                variableElement.addAttribute(elementFactory.newAttribute("index", Integer.toString(c)));
                variableElement.addAttribute(elementFactory.newAttribute("name", dataFrame.getColumnName(dataFrame.getColumnKey(c))));
                // Prints each column's position, key and display name to standard output while
                // saving.
                System.out.println(Integer.toString(c) + ": " + dataFrame.getColumnKey(c) + ", " + dataFrame.getColumnName(dataFrame.getColumnKey(c)));

                // Save expression
                if (dataFrame instanceof WrappedDataFrame) {
                    WrappedDataFrame.Column column = ((WrappedDataFrame) dataFrame).getCalculatedColumnAt(c);
                    if (column instanceof ExpressionCalculatedColumn) {
                        ExpressionCalculatedColumn expressionCalculatedColumn = (ExpressionCalculatedColumn) column;
                        variableElement.addAttribute(elementFactory.newAttribute("expression", expressionCalculatedColumn.getExpressionString()));
                    }
                }

                String pattern = getFormatPattern(c);
                if (pattern != null) {
                    variableElement.addAttribute(elementFactory.newAttribute("pattern", pattern));
                }

                variableElement.addAttribute(elementFactory.newAttribute("showPopup", Boolean.toString(getSettings().getShowPopup(model.getTreeMapField(c)))));

                TreeMapField treeMapField = model.getTreeMapField(c);
                // Stores the predefined map's interval as start and end for numeric columns. load
                // turns them back into min and extent, for example 10 and 50 become 10 and 40.
                if (model.isNumericType(treeMapField) && treeMapField != null) {
                    MutableColorMap predefinedColorMap = model.getPredefinedColorMap(model.getTreeMapField(c).getIndex());
                    if (predefinedColorMap != null) {
                        MutableInterval interval = predefinedColorMap.getInterval();
                        if (interval != null) {
                            variableElement.addAttribute(elementFactory.newAttribute("colorMin", Double.toString(interval.getStart())));
                            variableElement.addAttribute(elementFactory.newAttribute("colorMax", Double.toString(interval.getEnd())));
                        }
                    }
                }

                // Writes only the overridden per-field properties for this column, plus any
                // Colormap children, onto the same Variable element.
                saveSpecificSettings(c, getSettings().getFieldSettings(model.getTreeMapField(c)), variableElement);

                variables.appendChild(variableElement);
            }
        }
        root.appendChild(variables);


        // The rest of the configuration is written by the settings object itself, which is given
        // the data frame and element factory.
        getSettings().save(dataFrame, elementFactory, root);

        // appendChild is the last step in this block, so any failure before it leaves no TreePlot
        // element at all. The failure is only printed.
        try {
            final Element treePlot = elementFactory.newElement("TreePlot");
            TreeMapField xVariable = (TreeMapField) getTreePlotModel().getXVariable().getSelected();
            TreeMapField yVariable = (TreeMapField) getTreePlotModel().getYVariable().getSelected();
            if (xVariable != null && yVariable != null) {
                if (xVariable.isValid()) {
                    String x = (String) xVariable.getIndex();
                    // getColumnAddress converts the column key back to a position, the form that
                    // load's locateVariable expects for xIndex.
                    treePlot.addAttribute(elementFactory.newAttribute("xIndex", Integer.toString(dataFrame.getColumnAddress(x))));
                    treePlot.addAttribute(elementFactory.newAttribute("xName", dataFrame.getColumnName(x)));
                }

                if (yVariable.isValid()) {
                    String y = (String) yVariable.getIndex();
                    treePlot.addAttribute(elementFactory.newAttribute("yIndex", Integer.toString(dataFrame.getColumnAddress(y))));
                    treePlot.addAttribute(elementFactory.newAttribute("yName", dataFrame.getColumnName(y)));
                }
            }

            treePlot.addAttribute(elementFactory.newAttribute("background", colorFactory.getHTMLColor(getTreePlotModel().getSettings().getBackground())));
            treePlot.addAttribute(elementFactory.newAttribute("gridColor", colorFactory.getHTMLColor(getTreePlotModel().getSettings().getGridColor())));
            treePlot.addAttribute(elementFactory.newAttribute("gridThickness", Double.toString(getTreePlotModel().getSettings().getGridThickness())));
            treePlot.addAttribute(elementFactory.newAttribute("groupBy", Boolean.toString(getTreePlotModel().getSettings().getGroupBy())));
            treePlot.addAttribute(elementFactory.newAttribute("bubbleSize", Double.toString(getTreePlotModel().getSettings().getBubbleSizeInterval().getEnd())));

            root.appendChild(treePlot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each general setting that has a non-null value as an attribute of root. The names are
     * the ones load's Settings section reads. Null values are skipped, so those settings keep
     * their defaults when the file is loaded.
     */
    private void saveGeneralSettings(TreeMapSettings settings, Element root) {
        final String[] keys = {
                "depth",
                "rendering",
                "background",
                "tooltipBackground",
                "probingColor",
                "selectionColor",
                "hideSearchResults",
                "hideFilterResults",
                "dimensionFixed",
                "dimension",
                "lightSourceHeight",
                "lightSourceAmbient",
                "lightSourceX",
                "lightSourceY",
                "lightSourceZ",
                "progressive"
        };

        for (String key : keys) {
            final Object value = settings.getValue(key);

            if (value != null) {
                String stringValue = null;
                if (value instanceof String) {
                    stringValue = (String) value;
                } else if (value instanceof Boolean) {
                    stringValue = Boolean.toString((Boolean) value);
                } else if (value instanceof Integer) {
                    stringValue = Integer.toString((Integer) value);
                } else if (value instanceof Float) {
                    stringValue = Float.toString((Float) value);
                } else if (value instanceof Double) {
                    stringValue = Double.toString((Double) value);
                } else if (value instanceof CPColor) {
                    stringValue = ((CPColor) value).toHTMLColor();
                } else if (value instanceof CPFont) {
                    stringValue = value.toString();
                } else if (value instanceof Dimension) {
                    final Dimension dimension = (Dimension) value;
                    // Written as "width; height", for example "800; 600", a form that load splits
                    // on ';' or ','.
                    stringValue = dimension.width + "; " + dimension.height;
                } else {
                    stringValue = value.toString();
                }

                if (stringValue != null) {
                    root.addAttribute(elementFactory.newAttribute(key, stringValue));
                }
            }
        }
    }

    /**
     * Writes the explicitly overridden field properties as attributes of root, plus color map
     * child elements. column is a data frame position, or -1 for the default settings.
     */
    private void saveSpecificSettings(int column, TreeMapFieldSettings<Color, Font> settings, Element root) {
        final TreeMapFieldSettings.PropertyType[] keys = {
                TreeMapFieldSettings.PropertyType.algorithm,
                TreeMapFieldSettings.PropertyType.aggregation,
                TreeMapFieldSettings.PropertyType.scale,
                TreeMapFieldSettings.PropertyType.nesting,
                TreeMapFieldSettings.PropertyType.ordering,
                TreeMapFieldSettings.PropertyType.orderingDirection,
                TreeMapFieldSettings.PropertyType.orderingHorizontalVanishingPoint,
                TreeMapFieldSettings.PropertyType.orderingVerticalVanishingPoint,
                TreeMapFieldSettings.PropertyType.labeling,
                TreeMapFieldSettings.PropertyType.labelingForeground,
                TreeMapFieldSettings.PropertyType.labelingEffectColor,
                TreeMapFieldSettings.PropertyType.labelingFont,
                TreeMapFieldSettings.PropertyType.labelingEffect,
                TreeMapFieldSettings.PropertyType.labelingHorizontalAlignment,
                TreeMapFieldSettings.PropertyType.labelingVerticalAlignment,
                TreeMapFieldSettings.PropertyType.labelingRendering,
                TreeMapFieldSettings.PropertyType.labelingMinimumCharactersToDisplay,
                TreeMapFieldSettings.PropertyType.labelingEffectOpacity,
                TreeMapFieldSettings.PropertyType.labelingShrinkTextToFitShape,
                TreeMapFieldSettings.PropertyType.labelingResizeTextToFitShape,
                TreeMapFieldSettings.PropertyType.labelingFloat,
                TreeMapFieldSettings.PropertyType.labelingContrastEnhancement,
                TreeMapFieldSettings.PropertyType.nestingAmount,
                TreeMapFieldSettings.PropertyType.nestingBackground,
                TreeMapFieldSettings.PropertyType.headerForeground,
                TreeMapFieldSettings.PropertyType.headerEffectColor,
                TreeMapFieldSettings.PropertyType.headerBackground,
                TreeMapFieldSettings.PropertyType.headerFont,
                TreeMapFieldSettings.PropertyType.headerEffect,
                TreeMapFieldSettings.PropertyType.headerHorizontalAlignment,
                TreeMapFieldSettings.PropertyType.headerVerticalAlignment,
                TreeMapFieldSettings.PropertyType.headerRendering,
                TreeMapFieldSettings.PropertyType.headerMinimumCharactersToDisplay,
                TreeMapFieldSettings.PropertyType.headerEffectOpacity,
                TreeMapFieldSettings.PropertyType.tooltipForeground,
                TreeMapFieldSettings.PropertyType.tooltipFont,
                TreeMapFieldSettings.PropertyType.tooltipRendering,
                TreeMapFieldSettings.PropertyType.borderColor,
                TreeMapFieldSettings.PropertyType.borderThickness,
                TreeMapFieldSettings.PropertyType.format,
                TreeMapFieldSettings.PropertyType.showLabel,
                TreeMapFieldSettings.PropertyType.colormap
        };

        for (TreeMapFieldSettings.PropertyType key : keys) {
            // Only overrides are returned. A property that inherits from the defaults has a null
            // value here and writes no attribute, so load keeps inheriting it.
            final Object value = settings.getPropertyOverride(key);

            if (value != null) {
                String stringValue = null;
                if (value instanceof String) {
                    stringValue = (String) value;
                } else if (value instanceof Boolean) {
                    stringValue = Boolean.toString((Boolean) value);
                } else if (value instanceof Integer) {
                    stringValue = Integer.toString((Integer) value);
                } else if (value instanceof Float) {
                    stringValue = Float.toString((Float) value);
                } else if (value instanceof Double) {
                    stringValue = Double.toString((Double) value);
                } else if (value instanceof CPColor) {
                    stringValue = ((CPColor) value).toHTMLColor();
                } else if (value instanceof CPColor) {
                    stringValue = ((CPColor) value).toHTMLColor();
                } else if (value instanceof CPFont) {
                    stringValue = value.toString();
                } else if (value instanceof CPFormat) {
                    // Formats are saved through the "pattern" attribute of the variable
                } else if (value instanceof ColorMap) {
                    // The defaults are passed column -1, so any color map override on them writes
                    // neither an attribute nor children.
                    if (column >= 0) {
                        ColorMap colorMap = (ColorMap) value;
                        // Found by identity against the column's three maps. For predefined or
                        // custom, both of those maps are written as children so either can be
                        // restored; categorical writes only its own map. A map matching none of
                        // them writes no attribute and no child.
                        if (colorMap == model.getPredefinedColorMap(dataFrame.getColumnKey(column))) {
                            stringValue = "predefined";
                            root.appendChild(colorMapState.savePredefinedColorMap(model.getPredefinedColorMap(dataFrame.getColumnKey(column))));

                            Double min = model.getNumericMin(model.getTreeMapField(column));
                            Double max = model.getNumericMax(model.getTreeMapField(column));

                            root.appendChild(colorMapState.saveCustomColorMap(min, max, model.getCustomColorMap(dataFrame.getColumnKey(column))));
                        } else if (colorMap == model.getCustomColorMap(dataFrame.getColumnKey(column))) {
                            stringValue = "custom";
                            root.appendChild(colorMapState.savePredefinedColorMap(model.getPredefinedColorMap(dataFrame.getColumnKey(column))));

                            Double min = model.getNumericMin(model.getTreeMapField(column));
                            Double max = model.getNumericMax(model.getTreeMapField(column));

                            root.appendChild(colorMapState.saveCustomColorMap(min, max, model.getCustomColorMap(dataFrame.getColumnKey(column))));
                        } else if (colorMap == model.getCategoricalColorMap(dataFrame.getColumnKey(column))) {
                            stringValue = "categorical";
                            root.appendChild(colorMapState.saveCategoricalColorMap(model.getCategoricalColorMap(dataFrame.getColumnKey(column))));
                        }
                    }
                } else if (value instanceof Enum) {
                    // name() gives the constant name, which loadSpecific passes to valueOf. The
                    // Enum branch comes after the ColorMap test, so color maps are never caught by
                    // it.
                    stringValue = ((Enum) value).name();
                } else {
                    stringValue = value.toString();
                }

                if (stringValue != null) {
                    // The property's toString becomes the attribute name, which loadSpecific must
                    // look up as the same string.
                    root.addAttribute(elementFactory.newAttribute(key.toString(), stringValue));
                }
            }
        }
    }

    /**
     * Finds the field for a saved position and name. The position is trusted only if the name at
     * that position matches exactly. Otherwise it searches all columns, first by exact name and
     * then ignoring case. Example: saved index 2 with name "Sales", current columns "Region",
     * "sales", "Cost". Position 2 holds "Cost", the exact search fails, and the case-insensitive
     * pass returns column 1. With no match, a NoTreeMapField is returned rather than null.
     */
    protected TreeMapField<?, String> locateVariable(int index, String name) {
        if (index >= 0 && index < dataFrame.getColumnCount()) {
            if (name != null && name.equals(dataFrame.getColumnName(dataFrame.getColumnKey(index)))) {
                return model.getTreeMapField(index);
            } else if (name != null) {
                for (int c = 0; c < dataFrame.getColumnCount(); c++) {
                    if (name.equals(dataFrame.getColumnName(dataFrame.getColumnKey(c)))) {
                        return model.getTreeMapField(c);
                    }
                }

                for (int c = 0; c < dataFrame.getColumnCount(); c++) {
                    if (name.equalsIgnoreCase(dataFrame.getColumnName(dataFrame.getColumnKey(c)))) {
                        return model.getTreeMapField(c);
                    }
                }
            }

            // Even an in-range position is not used on its own: a null name, or a name found
            // nowhere, still gives a NoTreeMapField.
            return new NoTreeMapField<>();
        } else {
            // An out-of-range position, including -1 from convertIndex, falls back to the name
            // searches alone.
            if (name != null) {
                for (int c = 0; c < dataFrame.getColumnCount(); c++) {
                    if (name.equals(dataFrame.getColumnName(dataFrame.getColumnKey(c)))) {
                        return model.getTreeMapField(c);
                    }
                }

                for (int c = 0; c < dataFrame.getColumnCount(); c++) {
                    if (name.equalsIgnoreCase(dataFrame.getColumnName(dataFrame.getColumnKey(c)))) {
                        return model.getTreeMapField(c);
                    }
                }
            }

            return new NoTreeMapField<>();
        }
    }

    /**
     * Turns an index attribute into a position, or into -1 when the attribute is absent.
     * locateVariable then treats -1 as "search by name". Text that is not an integer throws
     * NumberFormatException.
     */
    protected int convertIndex(String index) {
        if (index != null) {
            return Integer.parseInt(index);
        } else {
            return -1;
        }
    }

    /**
     * Returns the pattern of the format set on the field at this position, or null when it has no
     * format. save then leaves out the pattern attribute.
     */
    public String getFormatPattern(int columnIndex) {
        final CPFormat format = getSettings().getFieldSettings(model.getTreeMapField(columnIndex)).getFormat();
        if (format != null) {
            return format.getPattern();
        }

        return null;
    }

    /**
     * Builds a number format for numeric fields and a date format for temporal fields from the
     * pattern. For any other column type the pattern is ignored.
     */
    public void setFormatPattern(String columnIndex, String pattern) {
        TreeMapField field = model.getTreeMapField(columnIndex);
        if (model.isNumericType(field)) {
            model.getSettings().getFieldSettings(field).setFormat(formatFactory.createNumberFormat(pattern));
        } else if (model.isTemporalType(field)) {
            model.getSettings().getFieldSettings(field).setFormat(formatFactory.createDateFormat(pattern));
        }
    }
}
