package com.zalrora;

import com.daltevex.colormap.ColorMap;
import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.SimpleProperties;
import com.daltevex.format.CPFormat;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPFont;
import com.daltevex.labeling.EnhancedLabel;

/**
 * Settings of one variable of a treemap (how its groups are laid out, labelled and shown), or the default
 * settings that every variable falls back to. A variable's settings fall back to the default settings for each
 * property that it does not override, and for all of them while it does not override the defaults.
 *
 * @param <Color> native colour type
 * @param <Font>  native font type
 */
public interface TreeMapFieldSettings<Color, Font> {

    /**
     * The properties; their names are the XML attribute names of the settings files.
     */
    enum PropertyType {
        algorithm,
        aggregation,
        scale,
        nesting,
        ordering,
        orderingDirection,
        orderingHorizontalVanishingPoint,
        orderingVerticalVanishingPoint,
        labeling,
        labelingForeground,
        labelingEffectColor,
        labelingFont,
        labelingEffect,
        labelingHorizontalAlignment,
        labelingVerticalAlignment,
        labelingRendering,
        labelingMinimumCharactersToDisplay,
        labelingEffectOpacity,
        labelingShrinkTextToFitShape,
        labelingResizeTextToFitShape,
        labelingFloat,
        labelingContrastEnhancement,
        nestingAmount,
        nestingBackground,
        headerForeground,
        headerEffectColor,
        headerBackground,
        headerFont,
        headerEffect,
        headerHorizontalAlignment,
        headerVerticalAlignment,
        headerRendering,
        headerMinimumCharactersToDisplay,
        headerEffectOpacity,
        tooltipForeground,
        tooltipFont,
        tooltipRendering,
        borderColor,
        borderThickness,
        format,
        showLabel,
        colormap,
        overrideDefaults
    }

    /**
     * Returns the properties of these settings, keyed by {@link PropertyType}; a listener sees every change of a
     * value, including those inherited from the defaults.
     */
    SimpleProperties<PropertyType> getProperties();

    /**
     * Returns the value set on these settings for the property, or null when the property is not overridden.
     */
    Object getPropertyOverride(PropertyType type);

    /**
     * Returns whether these settings override the defaults (always true for the default settings).
     */
    boolean isOverrideDefaults();

    /**
     * Sets whether these settings override the defaults; when false every property has its default value.
     */
    void setOverrideDefaults(boolean overrideDefaults);

    /**
     * Returns the override-defaults property, or null for the default settings.
     */
    MutableProperty<Boolean> getOverrideDefaultsProperty();

    /**
     * Removes every override and stops overriding the defaults.
     */
    void reset();

    /**
     * Returns the layout algorithm.
     */
    Algorithm getAlgorithm();

    /**
     * Sets the layout algorithm.
     */
    void setAlgorithm(Algorithm value);

    /**
     * Returns the property of the layout algorithm.
     */
    MutableProperty<Algorithm> getAlgorithmProperty();

    /**
     * Returns the aggregation of the values of a group.
     */
    Aggregation getAggregation();

    /**
     * Sets the aggregation of the values of a group.
     */
    void setAggregation(Aggregation value);

    /**
     * Returns the property of the aggregation of the values of a group.
     */
    MutableProperty<Aggregation> getAggregationProperty();

    /**
     * Returns the scale applied to the sizes.
     */
    Scale getScale();

    /**
     * Sets the scale applied to the sizes.
     */
    void setScale(Scale value);

    /**
     * Returns the property of the scale applied to the sizes.
     */
    MutableProperty<Scale> getScaleProperty();

    /**
     * Returns the nesting: the inner margins and header of a group.
     */
    Nesting getNesting();

    /**
     * Sets the nesting: the inner margins and header of a group.
     */
    void setNesting(Nesting value);

    /**
     * Returns the property of the nesting: the inner margins and header of a group.
     */
    MutableProperty<Nesting> getNestingProperty();

    /**
     * Returns the ordering of the children of a group.
     */
    Ordering getOrdering();

    /**
     * Sets the ordering of the children of a group.
     */
    void setOrdering(Ordering value);

    /**
     * Returns the property of the ordering of the children of a group.
     */
    MutableProperty<Ordering> getOrderingProperty();

    /**
     * Returns the direction of the ordering.
     */
    Ordering.SortOrder getOrderingDirection();

    /**
     * Sets the direction of the ordering.
     */
    void setOrderingDirection(Ordering.SortOrder value);

    /**
     * Returns the property of the direction of the ordering.
     */
    MutableProperty<Ordering.SortOrder> getOrderingDirectionProperty();

    /**
     * Returns the horizontal vanishing point of the ordering (SwingConstants LEFT, CENTER or RIGHT).
     */
    Integer getOrderingHorizontalVanishingPoint();

    /**
     * Sets the horizontal vanishing point of the ordering (SwingConstants LEFT, CENTER or RIGHT).
     */
    void setOrderingHorizontalVanishingPoint(Integer value);

    /**
     * Returns the property of the horizontal vanishing point of the ordering (SwingConstants LEFT, CENTER or RIGHT).
     */
    MutableProperty<Integer> getOrderingHorizontalVanishingPointProperty();

    /**
     * Returns the vertical vanishing point of the ordering (SwingConstants TOP, CENTER or BOTTOM).
     */
    Integer getOrderingVerticalVanishingPoint();

    /**
     * Sets the vertical vanishing point of the ordering (SwingConstants TOP, CENTER or BOTTOM).
     */
    void setOrderingVerticalVanishingPoint(Integer value);

    /**
     * Returns the property of the vertical vanishing point of the ordering (SwingConstants TOP, CENTER or BOTTOM).
     */
    MutableProperty<Integer> getOrderingVerticalVanishingPointProperty();

    /**
     * Returns the labeling of the groups.
     */
    Labeling getLabeling();

    /**
     * Sets the labeling of the groups.
     */
    void setLabeling(Labeling value);

    /**
     * Returns the property of the labeling of the groups.
     */
    MutableProperty<Labeling> getLabelingProperty();

    /**
     * Returns the colour of the labels.
     */
    CPColor<Color> getLabelingForeground();

    /**
     * Sets the colour of the labels.
     */
    void setLabelingForeground(CPColor<Color> value);

    /**
     * Returns the property of the colour of the labels.
     */
    MutableProperty<CPColor<Color>> getLabelingForegroundProperty();

    /**
     * Returns the colour of the label effect.
     */
    CPColor<Color> getLabelingEffectColor();

    /**
     * Sets the colour of the label effect.
     */
    void setLabelingEffectColor(CPColor<Color> value);

    /**
     * Returns the property of the colour of the label effect.
     */
    MutableProperty<CPColor<Color>> getLabelingEffectColorProperty();

    /**
     * Returns the font of the labels.
     */
    CPFont<Font> getLabelingFont();

    /**
     * Sets the font of the labels.
     */
    void setLabelingFont(CPFont<Font> value);

    /**
     * Returns the property of the font of the labels.
     */
    MutableProperty<CPFont<Font>> getLabelingFontProperty();

    /**
     * Returns the effect drawn behind the labels.
     */
    EnhancedLabel.Effect getLabelingEffect();

    /**
     * Sets the effect drawn behind the labels.
     */
    void setLabelingEffect(EnhancedLabel.Effect value);

    /**
     * Returns the horizontal alignment of the labels (SwingConstants).
     */
    Integer getLabelingHorizontalAlignment();

    /**
     * Sets the horizontal alignment of the labels (SwingConstants).
     */
    void setLabelingHorizontalAlignment(Integer value);

    /**
     * Returns the property of the horizontal alignment of the labels (SwingConstants).
     */
    MutableProperty<Integer> getLabelingHorizontalAlignmentProperty();

    /**
     * Returns the vertical alignment of the labels (SwingConstants).
     */
    Integer getLabelingVerticalAlignment();

    /**
     * Sets the vertical alignment of the labels (SwingConstants).
     */
    void setLabelingVerticalAlignment(Integer value);

    /**
     * Returns the property of the vertical alignment of the labels (SwingConstants).
     */
    MutableProperty<Integer> getLabelingVerticalAlignmentProperty();

    /**
     * Returns the overflow handling of the labels.
     */
    EnhancedLabel.Rendering getLabelingRendering();

    /**
     * Sets the overflow handling of the labels.
     */
    void setLabelingRendering(EnhancedLabel.Rendering value);

    /**
     * Returns the property of the overflow handling of the labels.
     */
    MutableProperty<EnhancedLabel.Rendering> getLabelingRenderingProperty();

    /**
     * Returns the fewest characters shown in a label.
     */
    Integer getLabelingMinimumCharactersToDisplay();

    /**
     * Sets the fewest characters shown in a label.
     */
    void setLabelingMinimumCharactersToDisplay(Integer value);

    /**
     * Returns the property of the fewest characters shown in a label.
     */
    MutableProperty<Integer> getLabelingMinimumCharactersToDisplayProperty();

    /**
     * Returns the opacity of the label effect.
     */
    Float getLabelingEffectOpacity();

    /**
     * Sets the opacity of the label effect.
     */
    void setLabelingEffectOpacity(Float value);

    /**
     * Returns the whether labels shrink to fit their shape.
     */
    Boolean getLabelingShrinkTextToFitShape();

    /**
     * Sets the whether labels shrink to fit their shape.
     */
    void setLabelingShrinkTextToFitShape(Boolean value);

    /**
     * Returns the property of the whether labels shrink to fit their shape.
     */
    MutableProperty<Boolean> getLabelingShrinkTextToFitShapeProperty();

    /**
     * Returns the whether labels grow to fill their shape.
     */
    Boolean getLabelingResizeTextToFitShape();

    /**
     * Sets the whether labels grow to fill their shape.
     */
    void setLabelingResizeTextToFitShape(Boolean value);

    /**
     * Returns the property of the whether labels grow to fill their shape.
     */
    MutableProperty<Boolean> getLabelingResizeTextToFitShapeProperty();

    /**
     * Sets the whether labels float over the shapes.
     */
    void setLabelingFloat(Boolean value);

    /**
     * Returns the property of the whether labels float over the shapes.
     */
    MutableProperty<Boolean> getLabelingFloatProperty();

    /**
     * Returns the contrast enhancement of the label colour.
     */
    EnhancedLabel.ContrastEnhancement getLabelingContrastEnhancement();

    /**
     * Sets the contrast enhancement of the label colour.
     */
    void setLabelingContrastEnhancement(EnhancedLabel.ContrastEnhancement value);

    /**
     * Returns the property of the contrast enhancement of the label colour.
     */
    MutableProperty<EnhancedLabel.ContrastEnhancement> getLabelingContrastEnhancementProperty();

    /**
     * Returns the amount of the nesting margins.
     */
    Double getNestingAmount();

    /**
     * Sets the amount of the nesting margins.
     */
    void setNestingAmount(Double value);

    /**
     * Returns the property of the amount of the nesting margins.
     */
    MutableProperty<Double> getNestingAmountProperty();

    /**
     * Returns the background of the nesting margins.
     */
    CPColor<Color> getNestingBackground();

    /**
     * Sets the background of the nesting margins.
     */
    void setNestingBackground(CPColor<Color> value);

    /**
     * Returns the property of the background of the nesting margins.
     */
    MutableProperty<CPColor<Color>> getNestingBackgroundProperty();

    /**
     * Returns the colour of the headers.
     */
    CPColor<Color> getHeaderForeground();

    /**
     * Sets the colour of the headers.
     */
    void setHeaderForeground(CPColor<Color> value);

    /**
     * Returns the property of the colour of the headers.
     */
    MutableProperty<CPColor<Color>> getHeaderForegroundProperty();

    /**
     * Returns the colour of the header effect.
     */
    CPColor<Color> getHeaderEffectColor();

    /**
     * Sets the colour of the header effect.
     */
    void setHeaderEffectColor(CPColor<Color> value);

    /**
     * Returns the property of the colour of the header effect.
     */
    MutableProperty<CPColor<Color>> getHeaderEffectColorProperty();

    /**
     * Returns the background of the headers.
     */
    CPColor<Color> getHeaderBackground();

    /**
     * Sets the background of the headers.
     */
    void setHeaderBackground(CPColor<Color> value);

    /**
     * Returns the property of the background of the headers.
     */
    MutableProperty<CPColor<Color>> getHeaderBackgroundProperty();

    /**
     * Returns the font of the headers.
     */
    CPFont<Font> getHeaderFont();

    /**
     * Sets the font of the headers.
     */
    void setHeaderFont(CPFont<Font> value);

    /**
     * Returns the property of the font of the headers.
     */
    MutableProperty<CPFont<Font>> getHeaderFontProperty();

    /**
     * Returns the effect drawn behind the headers.
     */
    EnhancedLabel.Effect getHeaderEffect();

    /**
     * Sets the effect drawn behind the headers.
     */
    void setHeaderEffect(EnhancedLabel.Effect value);

    /**
     * Returns the horizontal alignment of the headers (SwingConstants).
     */
    Integer getHeaderHorizontalAlignment();

    /**
     * Sets the horizontal alignment of the headers (SwingConstants).
     */
    void setHeaderHorizontalAlignment(Integer value);

    /**
     * Returns the property of the horizontal alignment of the headers (SwingConstants).
     */
    MutableProperty<Integer> getHeaderHorizontalAlignmentProperty();

    /**
     * Returns the vertical alignment of the headers (SwingConstants).
     */
    Integer getHeaderVerticalAlignment();

    /**
     * Sets the vertical alignment of the headers (SwingConstants).
     */
    void setHeaderVerticalAlignment(Integer value);

    /**
     * Returns the property of the vertical alignment of the headers (SwingConstants).
     */
    MutableProperty<Integer> getHeaderVerticalAlignmentProperty();

    /**
     * Returns the overflow handling of the headers.
     */
    EnhancedLabel.Rendering getHeaderRendering();

    /**
     * Sets the overflow handling of the headers.
     */
    void setHeaderRendering(EnhancedLabel.Rendering value);

    /**
     * Returns the property of the overflow handling of the headers.
     */
    MutableProperty<EnhancedLabel.Rendering> getHeaderRenderingProperty();

    /**
     * Returns the fewest characters shown in a header.
     */
    Integer getHeaderMinimumCharactersToDisplay();

    /**
     * Sets the fewest characters shown in a header.
     */
    void setHeaderMinimumCharactersToDisplay(Integer value);

    /**
     * Returns the property of the fewest characters shown in a header.
     */
    MutableProperty<Integer> getHeaderMinimumCharactersToDisplayProperty();

    /**
     * Returns the opacity of the header effect.
     */
    Float getHeaderEffectOpacity();

    /**
     * Sets the opacity of the header effect.
     */
    void setHeaderEffectOpacity(Float value);

    /**
     * Returns the colour of the tooltip text.
     */
    CPColor<Color> getTooltipForeground();

    /**
     * Sets the colour of the tooltip text.
     */
    void setTooltipForeground(CPColor<Color> value);

    /**
     * Returns the property of the colour of the tooltip text.
     */
    MutableProperty<CPColor<Color>> getTooltipForegroundProperty();

    /**
     * Returns the font of the tooltip.
     */
    CPFont<Font> getTooltipFont();

    /**
     * Sets the font of the tooltip.
     */
    void setTooltipFont(CPFont<Font> value);

    /**
     * Returns the property of the font of the tooltip.
     */
    MutableProperty<CPFont<Font>> getTooltipFontProperty();

    /**
     * Sets the overflow handling in the tooltip.
     */
    void setTooltipRendering(EnhancedLabel.Rendering value);

    /**
     * Returns the property of the overflow handling in the tooltip.
     */
    MutableProperty<EnhancedLabel.Rendering> getTooltipRenderingProperty();

    /**
     * Returns the colour of the borders.
     */
    CPColor<Color> getBorderColor();

    /**
     * Sets the colour of the borders.
     */
    void setBorderColor(CPColor<Color> value);

    /**
     * Returns the property of the colour of the borders.
     */
    MutableProperty<CPColor<Color>> getBorderColorProperty();

    /**
     * Returns the thickness of the borders.
     */
    Double getBorderThickness();

    /**
     * Sets the thickness of the borders.
     */
    void setBorderThickness(Double value);

    /**
     * Returns the border thickness as an interval whose start is the value (for spinners).
     */
    MutableBoundedInterval getBorderThicknessInterval();

    /**
     * Returns the format of the values.
     */
    CPFormat getFormat();

    /**
     * Sets the format of the values.
     */
    void setFormat(CPFormat value);

    /**
     * Returns the property of the format of the values.
     */
    MutableProperty<CPFormat> getFormatProperty();

    /**
     * Returns the whether the tooltip shows the variable name.
     */
    Boolean getShowLabel();

    /**
     * Sets the whether the tooltip shows the variable name.
     */
    void setShowLabel(Boolean value);

    /**
     * Returns the property of the whether the tooltip shows the variable name.
     */
    MutableProperty<Boolean> getShowLabelProperty();

    /**
     * Returns the colour map of the variable.
     */
    ColorMap<Color> getColorMap();

    /**
     * Sets the colour map of the variable.
     */
    void setColorMap(ColorMap<Color> value);
}
