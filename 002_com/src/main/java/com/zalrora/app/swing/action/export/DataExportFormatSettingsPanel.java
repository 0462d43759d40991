/*
 * Builds the options form shared by the data export formats. Each check box and the path switch
 * gets a BooleanPropertyButtonModel over one entry of the ExportFormatProperties passed in, so
 * toggling a control writes that property directly and nothing needs to be copied back on save.
 * Construction must first run $$$setupUI$$$, which creates and lays out the components, before the
 * models are attached. A change listener ties the switch's enabled state to the path check box.
 */
package com.zalrora.app.swing.action.export;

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

/**
 * Generic panel to configure data export
 */
public class DataExportFormatSettingsPanel {
    /**
     * Root of the form; all controls are added to it in $$$setupUI$$$, and both getMainPanel and
     * $$$getRootComponent$$$ return it.
     */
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
    /**
     * Built in createUIComponents rather than in the layout code, because its on and off labels
     * are set there.
     */
    private JYSwitchButton numericalPathSwitchButton;

    public DataExportFormatSettingsPanel(ExportFormatProperties properties) {
        // Must come first: every field used below is null until this call creates it.
        $$$setupUI$$$();

        // The button model reads its selected state from the property and writes clicks back to
        // it, so a new panel over the same properties shows earlier choices.
        typeHeaderCheckBox.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_TYPES)));
        includeParentChildIndicesCheckBox.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_PARENTCHILDINDICES)));
        includeIndentLevelCheckBox.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_INDENTLEVEL)));
        formatValuesCheckBox.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_FORMATVALUES)));
        includeSizesCheckBox.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_SIZES)));
        includeColorsCheckBox.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_COLORS)));
        shapeColumnCheckBox.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_SHAPES)));
        onlyLeafNodesCheckBox.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_ONLYLEAFNODES)));
        pathColumnCheckBox.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_PATH)));
        numericalPathSwitchButton.setModel(new BooleanPropertyButtonModel(properties.getProperty(ExportFormatProperties.PROPERTY_PATH_TEXT)));

        // Enables the text/number switch only while a path column is requested, since the switch
        // only picks how that column is written.
        pathColumnCheckBox.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                numericalPathSwitchButton.setEnabled(pathColumnCheckBox.isSelected());
            }
        });
        // Listeners fire only on later changes, so the enabled state is set once here from the
        // value loaded from the properties.
        numericalPathSwitchButton.setEnabled(pathColumnCheckBox.isSelected());

        // Drops the bottom margin of the path check box so the switch placed in the row just below
        // sits close to it.
        Insets insets = pathColumnCheckBox.getInsets();
        insets = new Insets(insets.top,insets.left, 0, insets.right);
        pathColumnCheckBox.setMargin(insets);
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Called at the start of $$$setupUI$$$ so the switch exists before it is added at row 3; its
     * on state is labelled "Text" and its off state "Number".
     */
    private void createUIComponents() {
        numericalPathSwitchButton = new JYSwitchButton();
        numericalPathSwitchButton.setOnText("Text");
        numericalPathSwitchButton.setOffText("Number");

        Insets insets = numericalPathSwitchButton.getInsets();
        // Drops the top margin so the switch sits close to the path check box above it.
        insets = new Insets(0,insets.left, insets.bottom, insets.right);
        numericalPathSwitchButton.setMargin(insets);
    }

    /**
     * Builds the form components and lays them out on the main panel.
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        mainPanel = new JPanel();
        // Eleven rows and two columns: rows 0 to 9 hold one control each in column 0, row 10 holds
        // a vertical spacer.
        mainPanel.setLayout(new GridLayoutManager(11, 2, new Insets(0, 0, 0, 0), -1, -1));

        includeParentChildIndicesCheckBox = new JCheckBox();
        includeParentChildIndicesCheckBox.setText("Indices columns");
        mainPanel.add(includeParentChildIndicesCheckBox, new GridConstraints(4, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));

        Spacer spacer1 = new Spacer();
        // Spacer in column 1 takes up the spare width so the check boxes stay at the left.
        mainPanel.add(spacer1, new GridConstraints(4, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        Spacer spacer2 = new Spacer();
        // Spacer in the last row takes up the spare height so the controls stay at the top.
        mainPanel.add(spacer2, new GridConstraints(10, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));

        includeIndentLevelCheckBox = new JCheckBox();
        includeIndentLevelCheckBox.setText("Hierarchy level column");
        mainPanel.add(includeIndentLevelCheckBox, new GridConstraints(5, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));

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
        // Row 3, directly under the path check box in row 2, so the switch reads as a sub-option
        // of that column.
        mainPanel.add(numericalPathSwitchButton, new GridConstraints(3, 0, 1, 1, 9, 0, 3, 3, null, null, null, 2, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
