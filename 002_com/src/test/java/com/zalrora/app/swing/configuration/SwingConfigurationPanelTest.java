/*
 * Exercises the Swing configuration panel of an opened tree map document by operating its widgets
 * on the event dispatch thread and checking that the document's TreeMapSettings and model change
 * to match. Setup opens a test CSV, groups it by Region, and builds the panel with a properties
 * model that holds nothing. Each test finds a widget through the label text placed just before it,
 * drives it with select or doClick, and then reads the settings back. Widget lookup walks the
 * whole component tree depth first, so when two labels share a text, the first one found wins.
 */
package com.zalrora.app.swing.configuration;

import com.daltevex.colormap.ColorMap;
import com.daltevex.colormap.editor.ColorMapPanel;
import com.daltevex.colormap.swing.SwingColorMapPanel;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.igraphics.CPColor;
import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.expression.ExpressionCalculatedColumn;
import com.daltevex.palette.CustomPalette;
import com.daltevex.resources.properties.PropertiesModel;
import com.zalrora.AlgorithmFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.swing.SwingDriver;
import com.zalrora.app.swing.document.ColorMapFileChooserFactory;
import com.zalrora.app.swing.v4.settings.algorithm.MAlgorithmFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwingConfigurationPanelTest {
    // JUnit fills this with a temporary directory; the opened CSV and the exported colour map file
    // are written there.
    @TempDir
    Path dir;

    private TreeMapModel model;
    private TreeMapSettings settings;
    // Assigned inside invokeAndWait in setup, so the panel is built on the event thread before any
    // test reads it.
    private SwingConfigurationPanel configuration;

    /** Opens the document and builds its Configuration view as SwingTreeMapView.createConfiguration does. */
    @BeforeEach
    void openDocumentAndBuildConfiguration() throws Exception {
        TreeMapDocument document = TestDocuments.open(dir, "cities.csv", TestDocuments.CITIES);
        model = document.getTreeMapModel();
        settings = model.getSettings();
        // Grouping by Region before the panel is built gives the Group by panel one existing
        // level, which emptyGroupByComboBoxAddsALevel relies on when it expects Region followed by
        // Country.
        settings.getGroupByVariablesSelection().setSelectedIterable(Arrays.asList(field("Region")));
        // Every key reads as null and unavailable, and writes are dropped, so the panel starts
        // from no stored properties and keeps none.
        PropertiesModel propertiesModel = new PropertiesModel() {
            public Object getValue(String key) {
                return null;
            }

            public void setValue(String key, Object value) {
            }

            public boolean isAvailable(String key) {
                return false;
            }
        };
        // Only the inner SwingConfigurationPanel of the document-level panel is kept;
        // MAlgorithmFactory.getInstance(true, false) supplies the algorithms the Layout combo box
        // offers.
        SwingUtilities.invokeAndWait(() -> configuration = new com.zalrora.app.swing.document.SwingConfigurationPanel(document,
                new ColorMapFileChooserFactory(), MAlgorithmFactory.getInstance(true, false), propertiesModel).getSwingConfigurationPanel());
    }

    // Expected values are the model's own TreeMapField objects, so the assertions compare against
    // the same objects the settings hold.
    private TreeMapField field(String column) {
        return model.getTreeMapField(column);
    }

    /** Returns the widget that follows the label with the text in its panel. */
    private Component widgetAfter(String label) {
        // Label text must match exactly, including any trailing colon or space, as in "Shrink text
        // to fit shape: ".
        for (Component component : all(configuration.getMainPanel())) {
            if (component instanceof JLabel && label.equals(((JLabel) component).getText())) {
                Container parent = component.getParent();
                // The widget is the label's next sibling in the same parent, so this depends on
                // each label being added just before its widget; a label that is the last child
                // makes getComponent throw.
                return parent.getComponent(Arrays.asList(parent.getComponents()).indexOf(component) + 1);
            }
        }
        throw new AssertionError("No label " + label);
    }

    // Returns the component itself followed by all its descendants, parents before children; a
    // panel holding a label and a combo box gives [panel, label, combo box].
    private static List<Component> all(Component component) {
        List<Component> list = new ArrayList<>();
        list.add(component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                list.addAll(all(child));
            }
        }
        return list;
    }

    private static void select(JComboBox comboBox, String text) throws Exception {
        // Runs on the event thread; items are matched by toString, so enum constants and fields
        // can be chosen by their display text, and the first match is selected.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < comboBox.getItemCount(); i++) {
                if (text.equals(comboBox.getItemAt(i).toString())) {
                    comboBox.setSelectedIndex(i);
                    return;
                }
            }
            // Thrown inside invokeAndWait, so it reaches the test wrapped in an
            // InvocationTargetException.
            throw new AssertionError("No item " + text);
        });
    }

    @Test
    void layoutComboBoxSetsTheAlgorithm() throws Exception {
        // The Layout choice is stored as the algorithm of the default field settings, not of a
        // single field.
        select((JComboBox) widgetAfter("Layout:"), AlgorithmFactory.SLICE.toString());
        assertEquals(AlgorithmFactory.SLICE, settings.getDefaultFieldSettings().getAlgorithm());
    }

    @Test
    void emptyGroupByComboBoxAddsALevel() throws Exception {
        GroupByPanel groupByPanel = (GroupByPanel) widgetAfter("Group by:");
        List<JComboBox> comboBoxes = new ArrayList<>();
        // Combo boxes are gathered in panel order, so the last one is the empty slot after the
        // existing Region level; choosing Country there appends a second level.
        for (Component component : groupByPanel.getComponents()) {
            if (component instanceof JComboBox) {
                comboBoxes.add((JComboBox) component);
            }
        }
        select(comboBoxes.get(comboBoxes.size() - 1), "Country");
        assertArrayEquals(new TreeMapField[]{field("Region"), field("Country")}, settings.getGroupByTreeMapFields());
    }

    @Test
    void sizeAndColorComboBoxesSetTheVariables() throws Exception {
        select((JComboBox) widgetAfter("Size:"), "Growth");
        select((JComboBox) widgetAfter("Color:"), "Population");
        assertEquals(field("Growth"), settings.getSizeVariableSelection().getSelected());
        assertEquals(field("Population"), settings.getColorVariableSelection().getSelected());
    }

    @Test
    void aVariableAddedToTheModelIsOfferedAsTheSizeVariable() throws Exception {
        ((WrappedDataFrame) model.getDataFrame()).addDerivedColumn(new ExpressionCalculatedColumn("Twice", "[Population] * 2"));
        JComboBox size = SwingDriver.until(() -> {
            JComboBox comboBox = (JComboBox) widgetAfter("Size:");
            for (int i = 0; i < comboBox.getItemCount(); i++) {
                if ("Twice".equals(String.valueOf(comboBox.getItemAt(i)))) {
                    return comboBox;
                }
            }
            return null;
        });
        select(size, "Twice");
        assertEquals(field("Twice"), settings.getSizeVariableSelection().getSelected());
    }

    @Test
    void labelSwitchSetsTheDefaultLabelSetting() throws Exception {
        boolean before = settings.getDefaultFieldSettings().getLabelingShrinkTextToFitShape();
        // A click flips the boolean, so the assertion expects the opposite of the value read
        // beforehand, whatever the default is.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) widgetAfter("Shrink text to fit shape: ")).doClick());
        assertEquals(!before, settings.getDefaultFieldSettings().getLabelingShrinkTextToFitShape());
    }

    @Test
    void exportedColorMapImportsBackWithTheSameColors() throws Exception {
        SwingColorMapPanel<TreeMapField> colorMapPanel = configuration.getColorMapPanel();
        File file = dir.resolve("growth.mcms").toFile();
        ColorMap colorMap = model.getCustomColorMap(field("Growth").getIndex());
        CustomPalette palette = (CustomPalette) colorMap.getPalette();
        // The same six values are sampled before export and after import, so any colour that
        // differs between the two fails the test.
        double[] values = {-0.5, 0.3, 1.2, 2.2, 3.0, 9.0};
        List<CPColor> exported = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The custom type and discrete mode are set before sampling, so the exported colours
            // are those of the palette state written to the file.
            colorMapPanel.setType(ColorMapPanel.Type.Custom);
            palette.setMode(CustomPalette.Mode.DISCRETE);
            for (double value : values) {
                exported.add(colorMap.getColor(value));
            }
            try {
                colorMapPanel.saveColorMap(new FileOutputStream(file));
                // Switching to a continuous palette with one black entry at 0.0 changes the map;
                // the next assertion shows that the colour at 0.3 really differs, otherwise the
                // round trip would pass without the import doing anything.
                palette.setMode(CustomPalette.Mode.CONTINUOUS);
                palette.setEntries(List.of(new CustomPalette.Entry(0.0, SwingFactory.getInstance().createColor(0, 0, 0))));
                assertNotEquals(exported.get(1), colorMap.getColor(values[1]));
                colorMapPanel.loadColorMap(new FileInputStream(file));
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so file errors are rethrown unchecked
                // and reach the test through invokeAndWait.
                throw new RuntimeException(e);
            }
        });
        List<CPColor> imported = new ArrayList<>();
        for (double value : values) {
            imported.add(colorMap.getColor(value));
        }
        assertEquals(exported, imported);
        // Identity check: the import updates the existing ColorMap in place, and the field
        // settings for Growth still refer to that same object.
        assertTrue(settings.getFieldSettings(field("Growth")).getColorMap() == colorMap);
    }
}
