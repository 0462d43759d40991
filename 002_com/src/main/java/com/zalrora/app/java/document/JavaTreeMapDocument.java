/*
 * Extends the treemap document with the data source it was loaded from; every other argument is
 * handed to the superclass.
 */
package com.zalrora.app.java.document;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.data.source.DataSource;
import com.daltevex.igraphics.CPImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.persistence.DataSourcePersistence;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.app.document.TreeMapDocument;

/**
 * TreeMap Document.
 *
 */
public class JavaTreeMapDocument<N extends AbstractTreeMapNode<N, Integer, String, Color, Font>, Color, Font, File> extends TreeMapDocument<N, Color, Font, File> {

    /**
     * Fixed at construction; getDataSource returns it as stored.
     */
    private final DataSource dataSource;

    public JavaTreeMapDocument(String name,
                               String uniqueId,
                               DataFrame<Integer, String, ?> dataFrame,
                               DataSourcePersistence<File> dataSourcePersistence,
                               CPFactory<?, Font, ?,Color> crossPlatformFactoryWithColorImpl,
                               ColorMapFactory<Color> colorMapFactory,
                               CPImageFactory imageFactory,
                               DataSource dataSource) {

        // The raw casts drop the wildcard and narrower generic types so the arguments fit the
        // superclass constructor; the data source field is set only after the superclass is built.
        super(name, uniqueId, (DataFrame) dataFrame, dataSourcePersistence, (CPFactory) crossPlatformFactoryWithColorImpl, colorMapFactory, imageFactory);

        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
