/*
 * Keeps a data frame together with the models built on it: a treemap model, a visual holding
 * probing, selection and filter, a subset frame restricted by that filter and selection, and a
 * tree plot model built from the treemap model. The constructor wraps the frame, builds the
 * treemap model, then the visual, then the subset frame, and finally links the visual to the
 * treemap model through three coordinators. Property changes in the treemap settings raise the
 * modified flag.
 */
package com.zalrora.app.document;

import com.daltevex.application.document.AbstractDocument;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.selection.MutableSelection;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPHelper;
import com.daltevex.filter.MutableIndexFilter;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.CPFontFactory;
import com.daltevex.igraphics.CPImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.persistence.DataSourcePersistence;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.DefaultTreeMapModel;
import com.zalrora.TreeMapFilterCoordinator;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapProbingCoordinator;
import com.zalrora.TreeMapSelectionCoordinator;
import com.zalrora.treeplot.DefaultTreePlotModel;
import com.zalrora.treeplot.TreePlotModel;

/**
 * Defines a document for Treemap.
 *
 * @param <N>     node type
 * @param <Color> color type
 * @param <Font>  font type
 * @param <File>  file type used by the persistence
 *
 */
public class TreeMapDocument<N extends AbstractTreeMapNode<N, Integer, String, Color, Font>, Color, Font, File> extends AbstractDocument {
    /**
     * Always a WrappedDataFrame, since both the constructor and setDataFrame wrap any other frame
     * and add its original columns.
     */
    private WrappedDataFrame<Integer, String, ?> dataFrame;
    private final DataSourcePersistence<File> dataSourcePersistence;

    private SubsetDataFrame<Integer, String, ?> subsetDataFrame;

    private final DefaultTreeMapModel<N, Integer, String, Color, Font> treeMapModel;
    private final DefaultTreePlotModel<N, Integer, String, Color, Font> treePlotModel;


    private SimpleVisual<Color, Integer, String> visual;

    /**
     * Whether the document has been modified.
     */
    private boolean modified;

    /**
     * Creates a document with a data frame and a persistence format supported by the
     * data frame storage.
     *
     * @param name                  name of the document
     * @param url                   URL of the document
     * @param dataFrame             data frame
     * @param dataSourcePersistence persistence
     */
    public TreeMapDocument(String name, String url, DataFrame<Integer, String, ?> dataFrame, DataSourcePersistence<File> dataSourcePersistence, CPFactory<?, Font, ?, Color> cpFactory, ColorMapFactory<Color> colorMapFactory, CPImageFactory imageFactory) {
        super(name, url);

        // A frame that is already wrapped is used as is; any other frame is wrapped and gets
        // addOriginalColumns called once.
        if (dataFrame instanceof WrappedDataFrame) {
            this.dataFrame = (WrappedDataFrame<Integer, String, ?>) dataFrame;
        } else {
            this.dataFrame = new WrappedDataFrame<>(dataFrame);
            this.dataFrame.addOriginalColumns();
        }

        this.dataSourcePersistence = dataSourcePersistence;

        treeMapModel = new DefaultTreeMapModel<>(this.dataFrame, cpFactory, colorMapFactory, imageFactory);
        // Any property change in the model's settings sets the flag to true; nothing in this class
        // resets it, and only a caller's setModified(false) clears it.
        treeMapModel.getSettings().getProperties().addPropertiesListener(new PropertiesListener() {
            @Override
            public void propertyChanged(Object name, PropertyEvent e) {
                setModified(true);
            }
        });

        // The visual is built before the subset frame because the subset frame takes the visual's
        // filter and selection; both are cast to their mutable types, so a visual returning other
        // kinds fails here with ClassCastException.
        visual = new SimpleVisual<>(new SimpleVisualObjects<>(this.dataFrame), new SimpleColorMapping<>(colorMapFactory, this.dataFrame));
        subsetDataFrame = new SubsetDataFrame<>(this.dataFrame, (MutableIndexFilter) visual.getFilter(), (MutableSelection) visual.getSelection());
        subsetDataFrame.setTimer(cpFactory.createTimer("Subset", 50, true));

        // Coordinate the visual's probing, selection and filter with the treemap model
        new TreeMapProbingCoordinator(visual.getProbing(), treeMapModel);
        // The coordinator objects are not stored in any field.
        new TreeMapSelectionCoordinator(visual.getSelection(), treeMapModel);
        new TreeMapFilterCoordinator(visual.getFilter(), treeMapModel);

        // The platform factory is cast to color, font and helper factories, so the one passed in
        // must implement all three or construction throws ClassCastException.
        treePlotModel = new DefaultTreePlotModel<>(treeMapModel, (CPColorFactory) cpFactory, (CPFontFactory) cpFactory, (CPHelper) cpFactory);
    }

    /**
     * Returns the wrapped frame, which differs from the frame first passed in whenever wrapping
     * was needed.
     */
    public WrappedDataFrame getDataFrame() {
        return dataFrame;
    }

    public DataSourcePersistence<File> getDataSourcePersistence() {
        return dataSourcePersistence;
    }

    public SubsetDataFrame<Integer, String, ?> getSubsetDataFrame() {
        return subsetDataFrame;
    }

    public TreeMapModel<N, Integer, String, Color, Font> getTreeMapModel() {
        return treeMapModel;
    }

    public TreePlotModel<N, Integer, String, Color, Font> getTreePlotModel() {
        return treePlotModel;
    }

    public Visual<Color, Integer, String> getVisual() {
        return visual;
    }

    /**
     * Applies the same wrapping rule as the constructor, then hands the wrapped frame to the
     * treemap model and the subset frame; the modified flag is left unchanged.
     */
    public void setDataFrame(DataFrame dataFrame) {
        if (dataFrame instanceof WrappedDataFrame) {
            this.dataFrame = (WrappedDataFrame<Integer, String, ?>) dataFrame;
        } else {
            this.dataFrame = new WrappedDataFrame<>(dataFrame);
            this.dataFrame.addOriginalColumns();
        }

        treeMapModel.setDataFrame(this.dataFrame);
        subsetDataFrame.setDataFrame(this.dataFrame);
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public void save() {
    }
}
