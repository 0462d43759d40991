package com.zalrora.app.swing.configuration;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.daltevex.combobox.MJYComboBox;
import com.daltevex.combobox.SmallColorJYComboBox;
import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.crossplatform.swing.ColorComboBoxModel;
import com.daltevex.crossplatform.swing.FontComboBoxModel;
import com.daltevex.crossplatform.swing.MJPanel;
import com.daltevex.crossplatform.swing.MJSpinner;
import com.daltevex.crossplatform.swing.PropertySpinnerNumberModel;
import com.daltevex.helper.WeakActionListeners;
import com.daltevex.labeling.EnhancedLabel;
import com.daltevex.selection.swing.SingleSelectionButtonModel;
import com.daltevex.selection.swing.SingleSelectionComboBoxModel;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;

import de.javasoft.combobox.controls.FontComboBoxEditor;
import de.javasoft.combobox.controls.FontComboBoxRenderer;
import de.javasoft.combobox.controls.FontPopupPanel;
import de.javasoft.switchbutton.JYSwitchButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LabelSettingsPanel {
    private JPanel mainPanel;
    private JCheckBox overrideCommonSettings;
    private MJYComboBox fontComboBox;
    private SmallColorJYComboBox effectComboBox;
    private SmallColorJYComboBox foregroundComboBox;
    private JSpinner minimumNumberOfCharactersSpinner;
    private MJYComboBox overflowComboBox;
    private MJYComboBox verticalAlgnmentComboBox;
    private MJYComboBox horizontalAlignmentComboBox;
    private JCheckBox expandTextToFitShapeCheckBox;
    private JCheckBox floatCheckBox;
    private MJYComboBox contrastEnhancementComboBox;
    private JButton resetButton;
    private JCheckBox shrinkTextToFitShapeCheckBox;
    final TreeMapModel treeMapModel;
    private TreeMapFieldSettings<Color, Font> settings;

    private PropertiesListener propertyChangeListener = new PropertiesListener<TreeMapFieldSettings.PropertyType>() {
        @Override
        public void propertyChanged(TreeMapFieldSettings.PropertyType name, PropertyEvent event) {
            if (TreeMapFieldSettings.PropertyType.overrideDefaults == name) {
                overrideCommonSettings.setSelected(settings.isOverrideDefaults());
            }
        }
    };

    private ChangeListener changeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            if (settings != null) {
                try {
                    settings.setOverrideDefaults(overrideCommonSettings.isSelected());
                } catch (UnsupportedOperationException e1) {
                    // Ignored
                }
            }
        }
    };

    private final WeakActionListeners actionListeners = new WeakActionListeners();

    public LabelSettingsPanel(TreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;

        $$$setupUI$$$();

        overrideCommonSettings.addChangeListener(changeListener);

        fontComboBox.setRenderer(new FontComboBoxRenderer(fontComboBox.getRenderer()));
        fontComboBox.setEditor(new FontComboBoxEditor(fontComboBox.getEditor(), null, false));
        fontComboBox.setPopupComponent(new FontPopupPanel(fontComboBox));
        effectComboBox.setAcceptNullValue(true);

        resetButton.putClientProperty("JButton.sizeVariant", "small");
        mainPanel.setBorder(new TitledBorder(""));

        verticalAlgnmentComboBox.setRenderer(new ConverterListCellRenderer<Integer>(verticalAlgnmentComboBox.getRenderer(), LayoutSettingsPanel.verticalAlignmentConverter));
        horizontalAlignmentComboBox.setRenderer(new ConverterListCellRenderer<Integer>(horizontalAlignmentComboBox.getRenderer(), LayoutSettingsPanel.horitzonalAlignmentConverter));

        setField(null);

        resetButton.addActionListener(actionListeners.create(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                settings.reset();
            }
        }, resetButton));
    }

    public void setField(TreeMapField field) {
        overrideCommonSettings.setVisible(field != null);
        resetButton.setVisible(field != null);

        if (field != null) {
            bindUI(treeMapModel.getSettings().getFieldSettings(field));
        } else {
            bindUI(treeMapModel.getSettings().getDefaultFieldSettings());
        }
    }

    private void bindUI(final TreeMapFieldSettings settings) {
        if (this.settings != null) {
            this.settings.getProperties().removePropertiesListener(propertyChangeListener);
        }

        this.settings = settings;
        if (settings != null) {
            settings.getProperties().addPropertiesListener(propertyChangeListener);

            overrideCommonSettings.setSelected(settings.isOverrideDefaults());
        }

        overrideCommonSettings.setEnabled(settings != null);

        minimumNumberOfCharactersSpinner.setModel(new PropertySpinnerNumberModel(settings.getLabelingMinimumCharactersToDisplayProperty()));

        horizontalAlignmentComboBox.setModel(new SingleSelectionComboBoxModel(settings.getLabelingHorizontalAlignmentProperty(), new Integer[]{SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT}));
        overflowComboBox.setModel(new SingleSelectionComboBoxModel(settings.getLabelingRenderingProperty(), EnhancedLabel.Rendering.values()));
        verticalAlgnmentComboBox.setModel(new SingleSelectionComboBoxModel(settings.getLabelingVerticalAlignmentProperty(), new Integer[]{SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.BOTTOM}));
        effectComboBox.setModel(new ColorComboBoxModel(settings.getLabelingEffectColorProperty()));
        fontComboBox.setModel(new FontComboBoxModel(settings.getLabelingFontProperty()));
        foregroundComboBox.setModel(new ColorComboBoxModel(settings.getLabelingForegroundProperty()));

        shrinkTextToFitShapeCheckBox.setModel(new SingleSelectionButtonModel(settings.getLabelingShrinkTextToFitShapeProperty()));

        expandTextToFitShapeCheckBox.setModel(new SingleSelectionButtonModel(settings.getLabelingResizeTextToFitShapeProperty()));
        floatCheckBox.setModel(new SingleSelectionButtonModel(settings.getLabelingFloatProperty()));
        contrastEnhancementComboBox.setModel(new SingleSelectionComboBoxModel(settings.getLabelingContrastEnhancementProperty(), EnhancedLabel.ContrastEnhancement.values()));
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    private void createUIComponents() {
        mainPanel = new MJPanel();
        overrideCommonSettings = new JYSwitchButton();
        fontComboBox = new MJYComboBox();
        effectComboBox = new SmallColorJYComboBox();
        foregroundComboBox = new SmallColorJYComboBox();
        minimumNumberOfCharactersSpinner = new MJSpinner();
        overflowComboBox = new MJYComboBox();
        verticalAlgnmentComboBox = new MJYComboBox();
        horizontalAlignmentComboBox = new MJYComboBox();
        expandTextToFitShapeCheckBox = new JYSwitchButton();
        contrastEnhancementComboBox = new MJYComboBox();
        shrinkTextToFitShapeCheckBox = new JYSwitchButton();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        mainPanel.setLayout(new GridLayoutManager(9, 2, new Insets(0, 0, 0, 0), -1, 2));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Alignment:");
        mainPanel.add(label1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Overflow:");
        mainPanel.add(label2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setText("Expand text to fit shape:");
        mainPanel.add(label3, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, 0, new Dimension(0, -1), null, null, 0, false));
        expandTextToFitShapeCheckBox.setText("");
        mainPanel.add(expandTextToFitShapeCheckBox, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label4 = new JLabel();
        label4.setText("Float:");
        label4.setVisible(false);
        mainPanel.add(label4, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, 0, new Dimension(0, -1), null, null, 0, false));
        floatCheckBox = new JCheckBox();
        floatCheckBox.setText("");
        floatCheckBox.setVisible(false);
        mainPanel.add(floatCheckBox, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label5 = new JLabel();
        label5.setText("Contrast Enhancement:");
        mainPanel.add(label5, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        mainPanel.add(contrastEnhancementComboBox, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, 0, new Dimension(0, -1), new Dimension(0, -1), null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label6 = new JLabel();
        label6.setIcon(new ImageIcon(getClass().getResource("/com/zalrora/app/swing/configuration/font24.png")));
        label6.setText("");
        label6.setToolTipText("Font");
        panel1.add(label6, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1, false));
        panel1.add(fontComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(0, -1), new Dimension(0, -1), null, 0, false));
        panel1.add(foregroundComboBox, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(20, -1), null, 0, false));
        panel1.add(effectComboBox, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 0, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(20, -1), null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel2, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel2.add(horizontalAlignmentComboBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, 0, new Dimension(0, -1), new Dimension(0, -1), null, 0, false));
        panel2.add(verticalAlgnmentComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, 0, new Dimension(0, -1), new Dimension(0, -1), null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel3, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel3.add(overflowComboBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, 0, new Dimension(0, -1), new Dimension(0, -1), null, 0, false));
        minimumNumberOfCharactersSpinner.setToolTipText("Min number of characters to display");
        panel3.add(minimumNumberOfCharactersSpinner, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, 0, null, null, null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel4, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        overrideCommonSettings.setText("Override Defaults");
        panel4.add(overrideCommonSettings, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        panel4.add(spacer2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null, 0, false));
        resetButton = new JButton();
        resetButton.setEnabled(true);
        resetButton.setText("Reset");
        panel4.add(resetButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null, 0, false));
        final JLabel label7 = new JLabel();
        label7.setText("Shrink text to fit shape: ");
        mainPanel.add(label7, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        shrinkTextToFitShapeCheckBox.setText("");
        mainPanel.add(shrinkTextToFitShapeCheckBox, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
