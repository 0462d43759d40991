/*
 * Tree-map model whose overrides only hand each call to the superclass. Redeclaring the protected
 * group-by, layout, colouring and root-creation steps here lets other classes in this package call
 * them directly, and the benchmark depends on that.
 */
package com.zalrora.app.swing.benchmark;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.igraphics.CPImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.DefaultTreeMapModel;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapWorker;

public class BenchmarkTreeMapModel<N extends AbstractTreeMapNode<N,Row,Column,Color,Font>,Row,Column,Color,Font> extends DefaultTreeMapModel<N,Row,Column,Color,Font> {

    public BenchmarkTreeMapModel(DataFrame<Row, Column, ?> dataFrame, CPFactory<?, Font, ?, Color> cpFactory, ColorMapFactory<Color> colorMapFactory, CPImageFactory imageFactory) {
        // The raw casts let the wildcard-typed data frame and factory reach the superclass
        // constructor.
        super((DataFrame) dataFrame, (CPFactory) cpFactory, colorMapFactory, imageFactory);
    }

    @Override
    protected boolean doLayout(N parent, TreeMapWorker worker) {
        return super.doLayout(parent, worker);
    }

    @Override
    protected boolean doGroupBy(N parent, TreeMapWorker worker) {
        return super.doGroupBy(parent, worker);
    }

    @Override
    protected boolean doColors(N parent, TreeMapWorker worker) {
        return super.doColors(parent, worker);
    }

    /**
     * The raw return type hands the root to callers without its generic parameters.
     */
    @Override
    protected AbstractTreeMapNode createRootNode(TreeMapField<N, Column> childrenGroupByField) {
        return super.createRootNode(childrenGroupByField);
    }
}
