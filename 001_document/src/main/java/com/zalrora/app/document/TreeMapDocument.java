package com.zalrora.app.document;

import com.daltevex.application.document.AbstractDocument;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.selection.MutableSelection;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.MutableIndexFilter;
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

public class TreeMapDocument<N extends AbstractTreeMapNode<N, Integer, String, Color, Font>, Color, Font, File> extends AbstractDocument {
    private final DefaultTreeMapModel<N, Integer, String, Color, Font> treeMapModel;
    private final DefaultTreePlotModel<N, Integer, String, Color, Font> treePlotModel;
    private WrappedDataFrame<Integer, String, ?> dataFrame;
    private final DataSourcePersistence<File> dataSourcePersistence;
    private SimpleVisual<Color, Integer, String> visual;
    private SubsetDataFrame<Integer, String, ?> subsetDataFrame;

    private boolean modified;

    public TreeMapDocument(String name, String url, DataFrame<Integer, String, ?> dataFrame,
                           DataSourcePersistence<File> dataSourcePersistence, CPFactory<?, Font, ?, Color> cpFactory, ColorMapFactory<Color> colorMapFactory, CPImageFactory imageFactory) {
        super(name, url);

        if (dataFrame instanceof WrappedDataFrame) {
            this.dataFrame = (WrappedDataFrame) dataFrame;
        } else {
            this.dataFrame = new WrappedDataFrame<Integer, String, Object>((DataFrame) dataFrame);
            this.dataFrame.addOriginalColumns();
        }
        this.dataSourcePersistence = dataSourcePersistence;

        // Tree Map
        treeMapModel = new DefaultTreeMapModel<N, Integer, String, Color, Font>(this.dataFrame, cpFactory, colorMapFactory, imageFactory);
        treeMapModel.getSettings().getProperties().addPropertiesListener(new PropertiesListener() {
            public void propertyChanged(Object name, PropertyEvent event) {
                setModified(true);
            }
        });

        visual = new SimpleVisual<Color, Integer, String>(new SimpleVisualObjects<Integer, String>(this.dataFrame),
                new SimpleColorMapping<Color, Integer, String>(colorMapFactory, this.dataFrame));

        // SubsetDataFrame
        subsetDataFrame = new SubsetDataFrame<Integer, String, Object>(this.dataFrame, (MutableIndexFilter) visual.getFilter(), (MutableSelection) visual.getSelection());
        subsetDataFrame.setTimer(cpFactory.createTimer("Subset", 50, true));

        // Coordinators
        new TreeMapProbingCoordinator<Integer, String, Color, Font>(visual.getProbing(), treeMapModel);
        new TreeMapSelectionCoordinator<Integer, String, Color, Font>(visual.getSelection(), treeMapModel);
        new TreeMapFilterCoordinator<Integer, String, Color, Font>(visual.getFilter(), treeMapModel);

        // Tree Plot
        treePlotModel = new DefaultTreePlotModel<N, Integer, String, Color, Font>(treeMapModel, cpFactory, cpFactory, cpFactory);
    }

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

    public void setDataFrame(DataFrame dataFrame) {
        if (dataFrame instanceof WrappedDataFrame) {
            this.dataFrame = (WrappedDataFrame<Integer, String, ?>) dataFrame;
        } else {
            this.dataFrame = new WrappedDataFrame((DataFrame<Integer, String, ?>) dataFrame);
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
