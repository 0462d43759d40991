/*
 * Provides the tree-table abstraction for Swing with a plain JPanel as its native component; the
 * panel is created once per instance and the same object is returned on every call.
 */
package com.zalrora.app.swing.treetable;

import com.zalrora.TreeMapModel;
import com.zalrora.treetable.AbstractTreeTable;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SwingTreeTable<N, Row, Column> extends AbstractTreeTable<JComponent, N, Row, Column, Color, Font> {

    private final JPanel nativeComponent;

    public SwingTreeTable(TreeMapModel treeMapModel) {
        nativeComponent = new JPanel();
    }

    @Override
    public JComponent getNativeComponent() {
        return nativeComponent;
    }
}
