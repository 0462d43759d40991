/*
 * Builds a small in-memory treemap model, which OpenGLPanel2Test also uses. It then checks that
 * TreeDeeModel notifies its listeners when it receives a treemap model and after later changes to
 * layout, height variable and maximum height. Each notification releases a semaphore permit. Each
 * step waits up to 5 seconds to take one, so notifications may arrive from another thread.
 */
package com.zalrora.app.swing.presentation.implementation.treedee;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.geom.Dimension;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.zalrora.DefaultTreeMapModel;
import org.junit.jupiter.api.Test;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class TreeDeeModelTest {

    // Six rows in three kinds: A has three rows, B two and C one. Value is the only numeric
    // column. The size is set to 400x300 before waiting, so the layout is computed at that size.
    static DefaultTreeMapModel createTreeMapModel() {
        DefaultDataFrame<Integer, String, Object> data = new DefaultDataFrame<>();
        data.addColumn("Kind", "Kind", String.class);
        data.addColumn("Name", "Name", String.class);
        data.addColumn("Value", "Value", Double.class);
        Object[][] rows = {{"A", "a1", 1.0}, {"A", "a2", 4.0}, {"A", "a3", 16.0}, {"B", "b1", 9.0}, {"B", "b2", 25.0}, {"C", "c1", 36.0}};
        for (Object[] values : rows) {
            Integer row = data.addRow();
            data.setValueAt(row, "Kind", values[0]);
            data.setValueAt(row, "Name", values[1]);
            data.setValueAt(row, "Value", values[2]);
        }
        DefaultTreeMapModel model = new DefaultTreeMapModel(data, (CPFactory) SwingFactory.getInstance(),
                (ColorMapFactory) SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());
        model.getSettings().setDimension(new Dimension(400, 300));
        model.waitUntilReady();
        return model;
    }

    @Test
    void firesWhenTheTreeMapModelIsSetAfterEachLayoutAndHeightChange() throws Exception {
        DefaultTreeMapModel treeMapModel = createTreeMapModel();
        TreeDeeModel treeDeeModel = new TreeDeeModel();
        // The semaphore starts with no permits. Each tryAcquire takes one, so a step passes if at
        // least one notification arrived since the previous take.
        Semaphore changes = new Semaphore(0);
        treeDeeModel.addListener(changes::release);

        treeDeeModel.setTreeMapModel(treeMapModel);
        assertTrue(changes.tryAcquire(5, TimeUnit.SECONDS), "no modelChanged after setTreeMapModel");

        // Changing the size from 400x300 to 200x100 forces a new layout.
        treeMapModel.getSettings().setDimension(new Dimension(200, 100));
        assertTrue(changes.tryAcquire(5, TimeUnit.SECONDS), "no modelChanged after a layout change");

        treeMapModel.getSettings().getHeightVariableSelection().setSelected(treeMapModel.getTreeMapField("Value"));
        assertTrue(changes.tryAcquire(5, TimeUnit.SECONDS), "no modelChanged after a height variable change");
        treeMapModel.getSettings().setMaximumHeight(0.9);
        assertTrue(changes.tryAcquire(5, TimeUnit.SECONDS), "no modelChanged after a maximum height change");
    }
}
