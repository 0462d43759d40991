/*
 * Holds treemap display settings as typed properties keyed by PropertyType, in one of two roles:
 * the default settings, whose properties keep their own values, or a variable's settings, whose
 * properties each follow the matching default property and may hold an override of it. Each typed
 * getter and setter looks up its FieldProperty by type and goes through it. A FieldProperty caches
 * its effective value, recomputes it when its own value, the default property or the
 * overrideDefaults switch changes, and notifies listeners only on a real change. Variable settings
 * subscribe to the default settings at construction, so those must already exist.
 */
package com.zalrora;

import com.daltevex.colormap.ColorMap;
import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.properties.PropertyListener;
import com.daltevex.common.properties.SimpleProperties;
import com.daltevex.common.properties.SimpleProperty;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.format.CPFormat;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.CPFont;
import com.daltevex.igraphics.CPFontFactory;
import com.daltevex.labeling.EnhancedLabel;

import javax.swing.SwingConstants;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings of a treemap variable, or the default settings.
 * <p>
 * The default settings hold a value for every property (format and colour map may be null); setting null on them
 * is ignored for the other properties, and {@link #reset()} restores the built-in values.
 * <p>
 * The settings of a variable hold overrides: a property's value is its override while the settings override the
 * defaults, and the default settings' value otherwise. Setting a value that differs from the current one records
 * an override and turns overriding on; setting null removes the override.
 *
 * @param <Color> native colour type
 * @param <Font>  native font type
 */
public class DefaultTreeMapFieldSettings<Color, Font> implements TreeMapFieldSettings<Color, Font> {

    /**
     * Null in the default settings themselves; otherwise the settings whose property values show
     * through wherever no override is in effect.
     */
    private final TreeMapFieldSettings<Color, Font> defaults;
    /**
     * The set handed out by getProperties, holding every FieldProperty and, in variable settings
     * only, the overrideDefaults switch.
     */
    private final SimpleProperties<PropertyType> properties = new SimpleProperties<>();
    /**
     * Null in the default settings, so isOverrideDefaults reports true there, setOverrideDefaults
     * does nothing and getPropertyOverride gives null for this type.
     */
    private final MutableProperty<Boolean> overrideDefaults;
    /**
     * The same FieldProperty objects as in properties, typed and keyed by enum, so property() and
     * reset reach them without meeting the overrideDefaults switch, which is not a FieldProperty.
     */
    private final Map<PropertyType, FieldProperty<?>> fieldProperties = new EnumMap<>(PropertyType.class);
    /**
     * Created on first call to getBorderThicknessInterval and reused afterwards.
     */
    private MutableBoundedInterval borderThicknessInterval;
    /**
     * Created on first call to getAlgorithmSelection and reused, so every caller gets the same
     * selection.
     */
    private MutableSingleSelection<Algorithm> algorithmSelection;

    /**
     * Creates the default settings, with the built-in values.
     */
    public DefaultTreeMapFieldSettings(CPColorFactory<Color> colorFactory, CPFontFactory<Font> fontFactory) {
        // Both must be null before the add calls, because each FieldProperty constructor reads
        // defaults to decide it has no parent and then keeps its own value.
        this.defaults = null;
        this.overrideDefaults = null;
        // Each add registers one property under its type in both maps. Only format and colour map
        // are nullable here, so a null set on any other default property is dropped and its
        // built-in value stays.
        add(PropertyType.algorithm, AlgorithmFactory.SQUARIFIED, false);
        add(PropertyType.aggregation, AggregationFactory.SUM_AGGREGATION, false);
        add(PropertyType.scale, ScaleFactory.LINEAR, false);
        add(PropertyType.nesting, NestingFactory.FIXED, false);
        add(PropertyType.ordering, OrderingFactory.SIZE, false);
        add(PropertyType.orderingDirection, Ordering.SortOrder.Descending, false);
        add(PropertyType.orderingHorizontalVanishingPoint, SwingConstants.RIGHT, false);
        add(PropertyType.orderingVerticalVanishingPoint, SwingConstants.BOTTOM, false);
        add(PropertyType.labeling, LabelingFactory.HEADER, false);
        add(PropertyType.labelingForeground, colorFactory.createColor(0, 0, 0), false);
        add(PropertyType.labelingEffectColor, colorFactory.createColor(255, 255, 255), false);
        add(PropertyType.labelingFont, getDefaultLabelingFont(fontFactory), false);
        add(PropertyType.labelingEffect, EnhancedLabel.Effect.None, false);
        add(PropertyType.labelingHorizontalAlignment, SwingConstants.CENTER, false);
        add(PropertyType.labelingVerticalAlignment, SwingConstants.CENTER, false);
        add(PropertyType.labelingRendering, EnhancedLabel.Rendering.WordWrap, false);
        add(PropertyType.labelingMinimumCharactersToDisplay, 3, false);
        add(PropertyType.labelingEffectOpacity, 0.5f, false);
        add(PropertyType.labelingShrinkTextToFitShape, true, false);
        add(PropertyType.labelingResizeTextToFitShape, false, false);
        add(PropertyType.labelingFloat, false, false);
        add(PropertyType.labelingContrastEnhancement, EnhancedLabel.ContrastEnhancement.BlackWhite, false);
        add(PropertyType.nestingAmount, 2.0, false);
        add(PropertyType.nestingBackground, colorFactory.createColor(220, 220, 220), false);
        add(PropertyType.headerForeground, colorFactory.createColor(0, 0, 0), false);
        add(PropertyType.headerEffectColor, colorFactory.createColor(255, 255, 255), false);
        add(PropertyType.headerBackground, colorFactory.createColor(192, 192, 192), false);
        add(PropertyType.headerFont, getDefaultHeaderFont(fontFactory), false);
        add(PropertyType.headerEffect, EnhancedLabel.Effect.None, false);
        add(PropertyType.headerHorizontalAlignment, SwingConstants.LEFT, false);
        add(PropertyType.headerVerticalAlignment, SwingConstants.CENTER, false);
        add(PropertyType.headerRendering, EnhancedLabel.Rendering.Truncate, false);
        add(PropertyType.headerMinimumCharactersToDisplay, 3, false);
        add(PropertyType.headerEffectOpacity, 0.5f, false);
        add(PropertyType.tooltipForeground, colorFactory.createColor(0, 0, 0), false);
        add(PropertyType.tooltipFont, getDefaultTooltipFont(fontFactory), false);
        add(PropertyType.tooltipRendering, EnhancedLabel.Rendering.WordWrap, false);
        add(PropertyType.borderColor, colorFactory.createColor(0x60, 0x60, 0x60), false);
        add(PropertyType.borderThickness, 1.0, false);
        add(PropertyType.format, (CPFormat) null, true);
        add(PropertyType.showLabel, true, false);
        add(PropertyType.colormap, (ColorMap<Color>) null, true);
    }

    /**
     * Creates the settings of a variable, falling back to the given default settings.
     */
    public DefaultTreeMapFieldSettings(TreeMapFieldSettings<Color, Font> defaults) {
        // Must be assigned before the loop: every FieldProperty constructor below reads defaults
        // to find its parent.
        this.defaults = defaults;
        // Also created before the loop, since each FieldProperty subscribes to this switch; it
        // starts false, so a new variable shows every default value.
        this.overrideDefaults = properties.addProperty(PropertyType.overrideDefaults, new SimpleProperty<>(false));
        for (PropertyType type : PropertyType.values()) {
            if (type != PropertyType.overrideDefaults) {
                // Every property starts with no override and null as its reset value; nullable is
                // true so that setting null clears an override.
                add(type, null, true);
            }
        }
    }

    private <T> void add(PropertyType type, T value, boolean nullable) {
        // The constructor already computes the starting effective value, so the property is
        // complete before it is registered.
        FieldProperty<T> property = new FieldProperty<>(type, value, nullable);
        fieldProperties.put(type, property);
        properties.addProperty(type, property);
    }

    @SuppressWarnings("unchecked")
    private <T> FieldProperty<T> property(PropertyType type) {
        // The unchecked cast holds because each type was registered by add with a value of its own
        // type; for overrideDefaults the map has no entry and the result is null.
        return (FieldProperty<T>) fieldProperties.get(type);
    }

    /**
     * Returns the default labeling font: Dialog, plain, 12.
     */
    public static <Font> CPFont<Font> getDefaultLabelingFont(CPFontFactory<Font> fontFactory) {
        return fontFactory.createFont("Dialog", CPFont.PLAIN, 12);
    }

    /**
     * Returns the default header font: Dialog, bold, 11.
     */
    public static <Font> CPFont<Font> getDefaultHeaderFont(CPFontFactory<Font> fontFactory) {
        return fontFactory.createFont("Dialog", CPFont.BOLD, 11);
    }

    /**
     * Returns the default tooltip font: Dialog, plain, 12.
     */
    public static <Font> CPFont<Font> getDefaultTooltipFont(CPFontFactory<Font> fontFactory) {
        return fontFactory.createFont("Dialog", CPFont.PLAIN, 12);
    }

    @Override
    public SimpleProperties<PropertyType> getProperties() {
        return properties;
    }

    @Override
    public Object getPropertyOverride(PropertyType type) {
        if (type == PropertyType.overrideDefaults) {
            // Handled apart because overrideDefaults is a plain SimpleProperty, not a
            // FieldProperty, and has no map entry.
            return overrideDefaults != null ? overrideDefaults.getValue() : null;
        }
        // For a variable this is null while the property has no override or overriding is off; for
        // the defaults it is the property's own value.
        return property(type).getOverride();
    }

    @Override
    public boolean isOverrideDefaults() {
        // The default settings have no switch and report true.
        return overrideDefaults == null || overrideDefaults.getValue();
    }

    @Override
    public void setOverrideDefaults(boolean value) {
        if (overrideDefaults != null) {
            // Changing the switch fires the listener every variable FieldProperty put on it, so
            // all of them recompute at once.
            overrideDefaults.setValue(value);
        }
    }

    @Override
    public MutableProperty<Boolean> getOverrideDefaultsProperty() {
        return overrideDefaults;
    }

    @Override
    public void reset() {
        // Every property first drops its override and returns to initialValue: null for a
        // variable, the built-in value for the defaults.
        for (FieldProperty<?> property : fieldProperties.values()) {
            property.reset();
        }
        // Then overriding is turned off, leaving a variable showing every default; in the defaults
        // this call does nothing.
        setOverrideDefaults(false);
    }

    /**
     * Returns the algorithm as a selection, for combo boxes.
     */
    public MutableSingleSelection<Algorithm> getAlgorithmSelection() {
        if (algorithmSelection == null) {
            // The selection is built on the algorithm property, so it reflects that property's
            // effective value, override or default.
            algorithmSelection = new PropertySingleSelection<>(getAlgorithmProperty());
        }
        return algorithmSelection;
    }

    @Override
    public MutableBoundedInterval getBorderThicknessInterval() {
        if (borderThicknessInterval == null) {
            // The property is the border thickness property with bounds 0 and 10, created once and
            // reused.
            borderThicknessInterval = new PropertyInterval(getBorderThicknessProperty(), 0, 10);
        }
        return borderThicknessInterval;
    }

    @Override
    public Algorithm getAlgorithm() {
        // The explicit type argument is needed because a chained call gets no target type, so
        // without it getValue would return Object.
        return this.<Algorithm>property(PropertyType.algorithm).getValue();
    }

    @Override
    public void setAlgorithm(Algorithm value) {
        this.<Algorithm>property(PropertyType.algorithm).setValue(value);
    }

    @Override
    public MutableProperty<Algorithm> getAlgorithmProperty() {
        // Here the return type lets Java infer the type argument, so no explicit one is written.
        return property(PropertyType.algorithm);
    }

    @Override
    public Aggregation getAggregation() {
        return this.<Aggregation>property(PropertyType.aggregation).getValue();
    }

    @Override
    public void setAggregation(Aggregation value) {
        this.<Aggregation>property(PropertyType.aggregation).setValue(value);
    }

    @Override
    public MutableProperty<Aggregation> getAggregationProperty() {
        return property(PropertyType.aggregation);
    }

    @Override
    public Scale getScale() {
        return this.<Scale>property(PropertyType.scale).getValue();
    }

    @Override
    public void setScale(Scale value) {
        this.<Scale>property(PropertyType.scale).setValue(value);
    }

    @Override
    public MutableProperty<Scale> getScaleProperty() {
        return property(PropertyType.scale);
    }

    @Override
    public Nesting getNesting() {
        return this.<Nesting>property(PropertyType.nesting).getValue();
    }

    @Override
    public void setNesting(Nesting value) {
        this.<Nesting>property(PropertyType.nesting).setValue(value);
    }

    @Override
    public MutableProperty<Nesting> getNestingProperty() {
        return property(PropertyType.nesting);
    }

    @Override
    public Ordering getOrdering() {
        return this.<Ordering>property(PropertyType.ordering).getValue();
    }

    @Override
    public void setOrdering(Ordering value) {
        this.<Ordering>property(PropertyType.ordering).setValue(value);
    }

    @Override
    public MutableProperty<Ordering> getOrderingProperty() {
        return property(PropertyType.ordering);
    }

    @Override
    public Ordering.SortOrder getOrderingDirection() {
        return this.<Ordering.SortOrder>property(PropertyType.orderingDirection).getValue();
    }

    @Override
    public void setOrderingDirection(Ordering.SortOrder value) {
        this.<Ordering.SortOrder>property(PropertyType.orderingDirection).setValue(value);
    }

    @Override
    public MutableProperty<Ordering.SortOrder> getOrderingDirectionProperty() {
        return property(PropertyType.orderingDirection);
    }

    @Override
    public Integer getOrderingHorizontalVanishingPoint() {
        return this.<Integer>property(PropertyType.orderingHorizontalVanishingPoint).getValue();
    }

    @Override
    public void setOrderingHorizontalVanishingPoint(Integer value) {
        this.<Integer>property(PropertyType.orderingHorizontalVanishingPoint).setValue(value);
    }

    @Override
    public MutableProperty<Integer> getOrderingHorizontalVanishingPointProperty() {
        return property(PropertyType.orderingHorizontalVanishingPoint);
    }

    @Override
    public Integer getOrderingVerticalVanishingPoint() {
        return this.<Integer>property(PropertyType.orderingVerticalVanishingPoint).getValue();
    }

    @Override
    public void setOrderingVerticalVanishingPoint(Integer value) {
        this.<Integer>property(PropertyType.orderingVerticalVanishingPoint).setValue(value);
    }

    @Override
    public MutableProperty<Integer> getOrderingVerticalVanishingPointProperty() {
        return property(PropertyType.orderingVerticalVanishingPoint);
    }

    @Override
    public Labeling getLabeling() {
        return this.<Labeling>property(PropertyType.labeling).getValue();
    }

    @Override
    public void setLabeling(Labeling value) {
        this.<Labeling>property(PropertyType.labeling).setValue(value);
    }

    @Override
    public MutableProperty<Labeling> getLabelingProperty() {
        return property(PropertyType.labeling);
    }

    @Override
    public CPColor<Color> getLabelingForeground() {
        return this.<CPColor<Color>>property(PropertyType.labelingForeground).getValue();
    }

    @Override
    public void setLabelingForeground(CPColor<Color> value) {
        this.<CPColor<Color>>property(PropertyType.labelingForeground).setValue(value);
    }

    @Override
    public MutableProperty<CPColor<Color>> getLabelingForegroundProperty() {
        return property(PropertyType.labelingForeground);
    }

    @Override
    public CPColor<Color> getLabelingEffectColor() {
        return this.<CPColor<Color>>property(PropertyType.labelingEffectColor).getValue();
    }

    @Override
    public void setLabelingEffectColor(CPColor<Color> value) {
        this.<CPColor<Color>>property(PropertyType.labelingEffectColor).setValue(value);
    }

    @Override
    public MutableProperty<CPColor<Color>> getLabelingEffectColorProperty() {
        return property(PropertyType.labelingEffectColor);
    }

    @Override
    public CPFont<Font> getLabelingFont() {
        return this.<CPFont<Font>>property(PropertyType.labelingFont).getValue();
    }

    @Override
    public void setLabelingFont(CPFont<Font> value) {
        this.<CPFont<Font>>property(PropertyType.labelingFont).setValue(value);
    }

    @Override
    public MutableProperty<CPFont<Font>> getLabelingFontProperty() {
        return property(PropertyType.labelingFont);
    }

    @Override
    public EnhancedLabel.Effect getLabelingEffect() {
        return this.<EnhancedLabel.Effect>property(PropertyType.labelingEffect).getValue();
    }

    @Override
    public void setLabelingEffect(EnhancedLabel.Effect value) {
        this.<EnhancedLabel.Effect>property(PropertyType.labelingEffect).setValue(value);
    }

    @Override
    public Integer getLabelingHorizontalAlignment() {
        return this.<Integer>property(PropertyType.labelingHorizontalAlignment).getValue();
    }

    @Override
    public void setLabelingHorizontalAlignment(Integer value) {
        this.<Integer>property(PropertyType.labelingHorizontalAlignment).setValue(value);
    }

    @Override
    public MutableProperty<Integer> getLabelingHorizontalAlignmentProperty() {
        return property(PropertyType.labelingHorizontalAlignment);
    }

    @Override
    public Integer getLabelingVerticalAlignment() {
        return this.<Integer>property(PropertyType.labelingVerticalAlignment).getValue();
    }

    @Override
    public void setLabelingVerticalAlignment(Integer value) {
        this.<Integer>property(PropertyType.labelingVerticalAlignment).setValue(value);
    }

    @Override
    public MutableProperty<Integer> getLabelingVerticalAlignmentProperty() {
        return property(PropertyType.labelingVerticalAlignment);
    }

    @Override
    public EnhancedLabel.Rendering getLabelingRendering() {
        return this.<EnhancedLabel.Rendering>property(PropertyType.labelingRendering).getValue();
    }

    @Override
    public void setLabelingRendering(EnhancedLabel.Rendering value) {
        this.<EnhancedLabel.Rendering>property(PropertyType.labelingRendering).setValue(value);
    }

    @Override
    public MutableProperty<EnhancedLabel.Rendering> getLabelingRenderingProperty() {
        return property(PropertyType.labelingRendering);
    }

    @Override
    public Integer getLabelingMinimumCharactersToDisplay() {
        return this.<Integer>property(PropertyType.labelingMinimumCharactersToDisplay).getValue();
    }

    @Override
    public void setLabelingMinimumCharactersToDisplay(Integer value) {
        this.<Integer>property(PropertyType.labelingMinimumCharactersToDisplay).setValue(value);
    }

    @Override
    public MutableProperty<Integer> getLabelingMinimumCharactersToDisplayProperty() {
        return property(PropertyType.labelingMinimumCharactersToDisplay);
    }

    @Override
    public Float getLabelingEffectOpacity() {
        return this.<Float>property(PropertyType.labelingEffectOpacity).getValue();
    }

    @Override
    public void setLabelingEffectOpacity(Float value) {
        this.<Float>property(PropertyType.labelingEffectOpacity).setValue(value);
    }

    @Override
    public Boolean getLabelingShrinkTextToFitShape() {
        return this.<Boolean>property(PropertyType.labelingShrinkTextToFitShape).getValue();
    }

    @Override
    public void setLabelingShrinkTextToFitShape(Boolean value) {
        this.<Boolean>property(PropertyType.labelingShrinkTextToFitShape).setValue(value);
    }

    @Override
    public MutableProperty<Boolean> getLabelingShrinkTextToFitShapeProperty() {
        return property(PropertyType.labelingShrinkTextToFitShape);
    }

    @Override
    public Boolean getLabelingResizeTextToFitShape() {
        return this.<Boolean>property(PropertyType.labelingResizeTextToFitShape).getValue();
    }

    @Override
    public void setLabelingResizeTextToFitShape(Boolean value) {
        this.<Boolean>property(PropertyType.labelingResizeTextToFitShape).setValue(value);
    }

    @Override
    public MutableProperty<Boolean> getLabelingResizeTextToFitShapeProperty() {
        return property(PropertyType.labelingResizeTextToFitShape);
    }

    @Override
    public void setLabelingFloat(Boolean value) {
        this.<Boolean>property(PropertyType.labelingFloat).setValue(value);
    }

    @Override
    public MutableProperty<Boolean> getLabelingFloatProperty() {
        return property(PropertyType.labelingFloat);
    }

    @Override
    public EnhancedLabel.ContrastEnhancement getLabelingContrastEnhancement() {
        return this.<EnhancedLabel.ContrastEnhancement>property(PropertyType.labelingContrastEnhancement).getValue();
    }

    @Override
    public void setLabelingContrastEnhancement(EnhancedLabel.ContrastEnhancement value) {
        this.<EnhancedLabel.ContrastEnhancement>property(PropertyType.labelingContrastEnhancement).setValue(value);
    }

    @Override
    public MutableProperty<EnhancedLabel.ContrastEnhancement> getLabelingContrastEnhancementProperty() {
        return property(PropertyType.labelingContrastEnhancement);
    }

    @Override
    public Double getNestingAmount() {
        return this.<Double>property(PropertyType.nestingAmount).getValue();
    }

    @Override
    public void setNestingAmount(Double value) {
        this.<Double>property(PropertyType.nestingAmount).setValue(value);
    }

    @Override
    public MutableProperty<Double> getNestingAmountProperty() {
        return property(PropertyType.nestingAmount);
    }

    @Override
    public CPColor<Color> getNestingBackground() {
        return this.<CPColor<Color>>property(PropertyType.nestingBackground).getValue();
    }

    @Override
    public void setNestingBackground(CPColor<Color> value) {
        this.<CPColor<Color>>property(PropertyType.nestingBackground).setValue(value);
    }

    @Override
    public MutableProperty<CPColor<Color>> getNestingBackgroundProperty() {
        return property(PropertyType.nestingBackground);
    }

    @Override
    public CPColor<Color> getHeaderForeground() {
        return this.<CPColor<Color>>property(PropertyType.headerForeground).getValue();
    }

    @Override
    public void setHeaderForeground(CPColor<Color> value) {
        this.<CPColor<Color>>property(PropertyType.headerForeground).setValue(value);
    }

    @Override
    public MutableProperty<CPColor<Color>> getHeaderForegroundProperty() {
        return property(PropertyType.headerForeground);
    }

    @Override
    public CPColor<Color> getHeaderEffectColor() {
        return this.<CPColor<Color>>property(PropertyType.headerEffectColor).getValue();
    }

    @Override
    public void setHeaderEffectColor(CPColor<Color> value) {
        this.<CPColor<Color>>property(PropertyType.headerEffectColor).setValue(value);
    }

    @Override
    public MutableProperty<CPColor<Color>> getHeaderEffectColorProperty() {
        return property(PropertyType.headerEffectColor);
    }

    @Override
    public CPColor<Color> getHeaderBackground() {
        return this.<CPColor<Color>>property(PropertyType.headerBackground).getValue();
    }

    @Override
    public void setHeaderBackground(CPColor<Color> value) {
        this.<CPColor<Color>>property(PropertyType.headerBackground).setValue(value);
    }

    @Override
    public MutableProperty<CPColor<Color>> getHeaderBackgroundProperty() {
        return property(PropertyType.headerBackground);
    }

    @Override
    public CPFont<Font> getHeaderFont() {
        return this.<CPFont<Font>>property(PropertyType.headerFont).getValue();
    }

    @Override
    public void setHeaderFont(CPFont<Font> value) {
        this.<CPFont<Font>>property(PropertyType.headerFont).setValue(value);
    }

    @Override
    public MutableProperty<CPFont<Font>> getHeaderFontProperty() {
        return property(PropertyType.headerFont);
    }

    @Override
    public EnhancedLabel.Effect getHeaderEffect() {
        return this.<EnhancedLabel.Effect>property(PropertyType.headerEffect).getValue();
    }

    @Override
    public void setHeaderEffect(EnhancedLabel.Effect value) {
        this.<EnhancedLabel.Effect>property(PropertyType.headerEffect).setValue(value);
    }

    @Override
    public Integer getHeaderHorizontalAlignment() {
        return this.<Integer>property(PropertyType.headerHorizontalAlignment).getValue();
    }

    @Override
    public void setHeaderHorizontalAlignment(Integer value) {
        this.<Integer>property(PropertyType.headerHorizontalAlignment).setValue(value);
    }

    @Override
    public MutableProperty<Integer> getHeaderHorizontalAlignmentProperty() {
        return property(PropertyType.headerHorizontalAlignment);
    }

    @Override
    public Integer getHeaderVerticalAlignment() {
        return this.<Integer>property(PropertyType.headerVerticalAlignment).getValue();
    }

    @Override
    public void setHeaderVerticalAlignment(Integer value) {
        this.<Integer>property(PropertyType.headerVerticalAlignment).setValue(value);
    }

    @Override
    public MutableProperty<Integer> getHeaderVerticalAlignmentProperty() {
        return property(PropertyType.headerVerticalAlignment);
    }

    @Override
    public EnhancedLabel.Rendering getHeaderRendering() {
        return this.<EnhancedLabel.Rendering>property(PropertyType.headerRendering).getValue();
    }

    @Override
    public void setHeaderRendering(EnhancedLabel.Rendering value) {
        this.<EnhancedLabel.Rendering>property(PropertyType.headerRendering).setValue(value);
    }

    @Override
    public MutableProperty<EnhancedLabel.Rendering> getHeaderRenderingProperty() {
        return property(PropertyType.headerRendering);
    }

    @Override
    public Integer getHeaderMinimumCharactersToDisplay() {
        return this.<Integer>property(PropertyType.headerMinimumCharactersToDisplay).getValue();
    }

    @Override
    public void setHeaderMinimumCharactersToDisplay(Integer value) {
        this.<Integer>property(PropertyType.headerMinimumCharactersToDisplay).setValue(value);
    }

    @Override
    public MutableProperty<Integer> getHeaderMinimumCharactersToDisplayProperty() {
        return property(PropertyType.headerMinimumCharactersToDisplay);
    }

    @Override
    public Float getHeaderEffectOpacity() {
        return this.<Float>property(PropertyType.headerEffectOpacity).getValue();
    }

    @Override
    public void setHeaderEffectOpacity(Float value) {
        this.<Float>property(PropertyType.headerEffectOpacity).setValue(value);
    }

    @Override
    public CPColor<Color> getTooltipForeground() {
        return this.<CPColor<Color>>property(PropertyType.tooltipForeground).getValue();
    }

    @Override
    public void setTooltipForeground(CPColor<Color> value) {
        this.<CPColor<Color>>property(PropertyType.tooltipForeground).setValue(value);
    }

    @Override
    public MutableProperty<CPColor<Color>> getTooltipForegroundProperty() {
        return property(PropertyType.tooltipForeground);
    }

    @Override
    public CPFont<Font> getTooltipFont() {
        return this.<CPFont<Font>>property(PropertyType.tooltipFont).getValue();
    }

    @Override
    public void setTooltipFont(CPFont<Font> value) {
        this.<CPFont<Font>>property(PropertyType.tooltipFont).setValue(value);
    }

    @Override
    public MutableProperty<CPFont<Font>> getTooltipFontProperty() {
        return property(PropertyType.tooltipFont);
    }

    @Override
    public void setTooltipRendering(EnhancedLabel.Rendering value) {
        this.<EnhancedLabel.Rendering>property(PropertyType.tooltipRendering).setValue(value);
    }

    @Override
    public MutableProperty<EnhancedLabel.Rendering> getTooltipRenderingProperty() {
        return property(PropertyType.tooltipRendering);
    }

    @Override
    public CPColor<Color> getBorderColor() {
        return this.<CPColor<Color>>property(PropertyType.borderColor).getValue();
    }

    @Override
    public void setBorderColor(CPColor<Color> value) {
        this.<CPColor<Color>>property(PropertyType.borderColor).setValue(value);
    }

    @Override
    public MutableProperty<CPColor<Color>> getBorderColorProperty() {
        return property(PropertyType.borderColor);
    }

    @Override
    public Double getBorderThickness() {
        return this.<Double>property(PropertyType.borderThickness).getValue();
    }

    @Override
    public void setBorderThickness(Double value) {
        // Same rules as every setter: on a variable null clears the override, while on the
        // defaults null is dropped because this property is not nullable.
        this.<Double>property(PropertyType.borderThickness).setValue(value);
    }

    /**
     * Returns the property of the thickness of the borders.
     */
    public MutableProperty<Double> getBorderThicknessProperty() {
        // This is the property passed to the interval from getBorderThicknessInterval.
        return property(PropertyType.borderThickness);
    }

    @Override
    public CPFormat getFormat() {
        return this.<CPFormat>property(PropertyType.format).getValue();
    }

    @Override
    public void setFormat(CPFormat value) {
        // Format is nullable in the defaults, so null clears the default format there instead of
        // being dropped.
        this.<CPFormat>property(PropertyType.format).setValue(value);
    }

    @Override
    public MutableProperty<CPFormat> getFormatProperty() {
        return property(PropertyType.format);
    }

    @Override
    public Boolean getShowLabel() {
        return this.<Boolean>property(PropertyType.showLabel).getValue();
    }

    @Override
    public void setShowLabel(Boolean value) {
        this.<Boolean>property(PropertyType.showLabel).setValue(value);
    }

    @Override
    public MutableProperty<Boolean> getShowLabelProperty() {
        return property(PropertyType.showLabel);
    }

    @Override
    public ColorMap<Color> getColorMap() {
        // May be null even in the defaults, whose built-in colour map is null.
        return this.<ColorMap<Color>>property(PropertyType.colormap).getValue();
    }

    @Override
    public void setColorMap(ColorMap<Color> value) {
        this.<ColorMap<Color>>property(PropertyType.colormap).setValue(value);
    }

    /**
     * A property of these settings: the value of the default settings, or an override of it.
     */
    private final class FieldProperty<T> implements MutableProperty<T> {
        /**
         * Copy-on-write, so a listener may add or remove listeners while update iterates, and the
         * loop goes on over the earlier snapshot.
         */
        private final List<PropertyListener<T>> listeners = new CopyOnWriteArrayList<>();
        /**
         * What reset restores: the built-in value in the defaults, null in variable settings.
         */
        private final T initialValue;
        /**
         * Only checked when there is no parent; variable properties are always created nullable.
         */
        private final boolean nullable;
        /**
         * The default settings' property of the same type, or null in the defaults themselves.
         */
        private final MutableProperty<T> parent;
        /**
         * Whether value holds a recorded override; it stays set while overriding is switched off,
         * so the override comes back when the switch is turned on again.
         */
        private boolean overridden;
        /**
         * The property's own value: the default value, or the stored override, which is kept even
         * while it is hidden.
         */
        private T value;
        /**
         * Cached effective value returned by getValue; update compares against it to decide
         * whether listeners are told.
         */
        private T current;

        FieldProperty(PropertyType type, T initialValue, boolean nullable) {
            this.initialValue = initialValue;
            this.nullable = nullable;
            this.value = initialValue;
            // A variable property listens to its default property and to the switch, so a changed
            // default or a toggled switch recomputes current, and listeners hear of it only if the
            // shown value changes.
            if (defaults != null) {
                this.parent = defaults.getProperties().getProperty(type);
                parent.addPropertyListener(event -> update());
                overrideDefaults.addPropertyListener(event -> update());
            } else {
                this.parent = null;
            }
            // Computed last, once parent is set, so a new variable property starts out showing the
            // default's value.
            this.current = compute();
        }

        private boolean isEffective() {
            // An override counts only while recorded and while the settings' switch is on.
            return overridden && isOverrideDefaults();
        }

        private T compute() {
            // Example: default thickness 1.0 with override 2.0 gives 2.0 while the switch is on
            // and 1.0 while it is off.
            return parent == null || isEffective() ? value : parent.getValue();
        }

        T getOverride() {
            // Same choice as compute, but gives null where compute would fall back to the parent.
            return parent == null || isEffective() ? value : null;
        }

        @Override
        public T getValue() {
            return current;
        }

        @Override
        public void setValue(T newValue) {
            if (parent == null) {
                // Default settings: any value is taken, except null on a non-nullable property,
                // which is dropped without an event.
                if (newValue != null || nullable) {
                    value = newValue;
                    update();
                }
            } else if (newValue == null) {
                // Variable settings: null removes the override, so the property shows the default
                // again.
                overridden = false;
                value = null;
                update();
            } else if (!Objects.equals(newValue, current)) {
                overridden = true;
                value = newValue;
                // Turning the switch on fires update on every variable property, including this
                // one, which already has the new override and changes then; the update below finds
                // nothing new, so listeners hear of it once.
                if (!isOverrideDefaults()) {
                    setOverrideDefaults(true);
                }
                update();
            }
        }

        void reset() {
            overridden = false;
            // update notifies only if the effective value changes, so a variable already showing
            // its default stays silent.
            value = initialValue;
            update();
        }

        private void update() {
            T oldValue = current;
            T newValue = compute();
            // Compared with equals, not identity, so replacing a value with an equal one sends no
            // event.
            if (!Objects.equals(oldValue, newValue)) {
                // current is set before the listeners run, so a listener calling getValue sees the
                // new value; the event carries only the new value.
                current = newValue;
                PropertyEvent<T> event = new PropertyEvent<>(newValue);
                for (PropertyListener<T> listener : listeners) {
                    listener.propertyChanged(event);
                }
            }
        }

        @Override
        public void addPropertyListener(PropertyListener<T> listener) {
            listeners.add(listener);
        }

        @Override
        public void removePropertyListener(PropertyListener<T> listener) {
            listeners.remove(listener);
        }

        @Override
        public String toString() {
            // Shows the effective value, or the text null when it is null.
            return String.valueOf(current);
        }
    }
}
