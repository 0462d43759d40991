/*
 * Builds the data export options form and binds it to an ExportFormatProperties object. The
 * constructor first runs $$$setupUI$$$, which creates and lays out every component. It then gives
 * each check box, and the path switch button, a BooleanPropertyButtonModel over one named
 * property, so the form works on those properties instead of keeping state of its own. The path
 * switch button is enabled only while the path check box is selected, and callers take the
 * finished form from getMainPanel.
 */
package com.zalrora.app.swing.document.export;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.daltevex.properties.swing.BooleanPropertyButtonModel;

import de.javasoft.switchbutton.JYSwitchButton;

import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataExportFormatSettingsPanel {
    private JPanel mainPanel;
    private JCheckBox includeParentChildIndicesCheckBox;
    private JCheckBox includeIndentLevelCheckBox;
    private JCheckBox formatValuesCheckBox;
    private JCheckBox includeSizesCheckBox;
    private JCheckBox includeColorsCheckBox;
    private JCheckBox onlyLeafNodesCheckBox;
    private JCheckBox typeHeaderCheckBox;
    private JCheckBox shapeColumnCheckBox;
    private JCheckBox pathColumnCheckBox;
    private JYSwitchButton numericalPathSwitchButton;

    /**
     * The setup call must come first, because the component fields stay null until $$$setupUI$$$
     * assigns them and any setModel call before that would throw.
     */
    public DataExportFormatSettingsPanel(ExportFormatProperties exportFormatProperties) {
        $$$setupUI$$$();
        typeHeaderCheckBox.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("types")));
        includeParentChildIndicesCheckBox.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("parentChildIndices")));
        includeIndentLevelCheckBox.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("includeIndentLevel")));
        formatValuesCheckBox.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("formatValues")));
        includeSizesCheckBox.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("includeSizes")));
        includeColorsCheckBox.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("includeColors")));
        shapeColumnCheckBox.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("includeShapes")));
        onlyLeafNodesCheckBox.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("onlyLeafNodes")));
        pathColumnCheckBox.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("path")));
        // The pathText property drives the switch, whose on state is labelled Text and whose off
        // state is labelled Number in createUIComponents.
        numericalPathSwitchButton.setModel(new BooleanPropertyButtonModel(exportFormatProperties.getProperty("pathText")));
        // The listener goes on the path check box's new model, so it has to be added after
        // setModel; a listener on the replaced model would never fire.
        pathColumnCheckBox.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                numericalPathSwitchButton.setEnabled(pathColumnCheckBox.isSelected());
            }
        });
        // Listeners react only to later changes, so the starting enabled state is taken here from
        // the current selection.
        numericalPathSwitchButton.setEnabled(pathColumnCheckBox.isSelected());

        // Drop the bottom margin so the switch button sits right below the path check box
        Insets insets = pathColumnCheckBox.getInsets();
        insets = new Insets(insets.top, insets.left, 0, insets.right);
        pathColumnCheckBox.setMargin(insets);
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * $$$setupUI$$$ calls this before it builds any other component, so the switch button already
     * exists when the layout adds it near the end. Building it here lets its on/off labels and
     * margin be set.
     */
    private void createUIComponents() {
        numericalPathSwitchButton = new JYSwitchButton();
        numericalPathSwitchButton.setOnText("Text");
        numericalPathSwitchButton.setOffText("Number");

        // Drop the top margin so the switch button sits right below the path check box
        Insets insets = numericalPathSwitchButton.getInsets();
        insets = new Insets(0, insets.left, insets.bottom, insets.right);
        numericalPathSwitchButton.setMargin(insets);
    }

    // Builds the form layout (GUI designer generated)
    private void $$$setupUI$$$() {
        createUIComponents();
        mainPanel = new JPanel();
        // The grid has 11 rows and 2 columns. Rows 0 to 9 hold one option each in column 0, in
        // this order: type header, leaf nodes only, path column, path switch, indices, hierarchy
        // level, color, size, shape and format values. Row 10 holds a spacer.
        mainPanel.setLayout(new GridLayoutManager(11, 2, new Insets(0, 0, 0, 0), -1, -1));
        includeParentChildIndicesCheckBox = new JCheckBox();
        includeParentChildIndicesCheckBox.setText("Indices columns");
        mainPanel.add(includeParentChildIndicesCheckBox,
                new GridConstraints(4, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(4, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        mainPanel.add(spacer2, new GridConstraints(10, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        includeIndentLevelCheckBox = new JCheckBox();
        includeIndentLevelCheckBox.setText("Hierarchy level column");
        mainPanel.add(includeIndentLevelCheckBox,
                new GridConstraints(5, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        includeSizesCheckBox = new JCheckBox();
        includeSizesCheckBox.setText("Size column");
        mainPanel.add(includeSizesCheckBox, new GridConstraints(7, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        shapeColumnCheckBox = new JCheckBox();
        shapeColumnCheckBox.setText("Shape column");
        mainPanel.add(shapeColumnCheckBox, new GridConstraints(8, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        typeHeaderCheckBox = new JCheckBox();
        typeHeaderCheckBox.setText("Type header");
        mainPanel.add(typeHeaderCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        onlyLeafNodesCheckBox = new JCheckBox();
        onlyLeafNodesCheckBox.setText("Leaf nodes only");
        mainPanel.add(onlyLeafNodesCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        includeColorsCheckBox = new JCheckBox();
        includeColorsCheckBox.setText("Color column");
        mainPanel.add(includeColorsCheckBox, new GridConstraints(6, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        formatValuesCheckBox = new JCheckBox();
        formatValuesCheckBox.setText("Format values");
        mainPanel.add(formatValuesCheckBox, new GridConstraints(9, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        pathColumnCheckBox = new JCheckBox();
        pathColumnCheckBox.setText("Path column");
        mainPanel.add(pathColumnCheckBox, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        numericalPathSwitchButton.setVerticalAlignment(0);
        // The switch button sits in row 3, straight below the path check box in row 2, with an
        // indent so it reads as an option of the path column.
        mainPanel.add(numericalPathSwitchButton,
                new GridConstraints(3, 0, 1, 1, 9, 0, 3, 3, null, null, null, 2, false));
    }

    /**
     * Returns the same panel as getMainPanel, under the name the GUI designer uses for the form
     * root.
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
