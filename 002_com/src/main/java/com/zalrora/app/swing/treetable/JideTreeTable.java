/*
 * Adapts the tree-table abstraction to Swing by wrapping a TreeTablePanel created with a false
 * flag, handing it the tree-map model at construction and returning that same panel as the native
 * component.
 */
package com.zalrora.app.swing.treetable;

import com.zalrora.TreeMapModel;
import com.zalrora.app.swing.presentation.implementation.treetable.TreeTablePanel;
import com.zalrora.treetable.AbstractTreeTable;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

public class JideTreeTable<N, Row, Column> extends AbstractTreeTable<JComponent, N, Row, Column, Color, Font> {

    private final TreeTablePanel nativeComponent = new TreeTablePanel(false);

    public JideTreeTable(TreeMapModel treeMapModel) {
        nativeComponent.setModel(treeMapModel);
    }

    @Override
    public JComponent getNativeComponent() {
        return nativeComponent;
    }
}
