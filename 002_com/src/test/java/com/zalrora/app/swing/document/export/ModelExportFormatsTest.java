/*
 * Lays out the cities document on a 600 by 400 view, grouped by region and country with Population
 * as height, and saves it through each File > Export 3D Model format. Each file is then checked
 * for one box per leaf plus the plate, for the plate's vertical position and for the document's
 * name. count tallies the matches of a regular expression in the exported text.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.common.geom.Dimension;
import com.daltevex.util.swing.export.format.ExportFormat;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.swing.SwingTreeMap;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The File > Export 3D Model formats write a box for each leaf, standing on a plate under the current root.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class ModelExportFormatsTest {
    @TempDir
    Path dir;

    private TreeMapDocument document;

    /** Lays out the cities grouped by region and country, with the population as height. */
    @BeforeEach
    void layOutCities() throws Exception {
        document = TestDocuments.open(dir, "cities.csv", TestDocuments.CITIES);
        TreeMapModel model = document.getTreeMapModel();
        // The settings returned by groupCities are chained to choose Population as the height of
        // the boxes.
        TestDocuments.groupCities(model).getHeightVariableSelection().setSelected(model.getTreeMapField("Population"));
        SwingTreeMap treeMap = new SwingTreeMap(model);
        // A size is set before waitUntilReady, so the layout that the exports read is finished for
        // that size.
        treeMap.getView().setSize(new Dimension(600, 400));
        treeMap.getView().waitUntilReady();
    }

    private static int count(String text, String regex) {
        int count = 0;
        // find moves past each match, so overlapping matches are not counted twice.
        for (Matcher matcher = Pattern.compile(regex).matcher(text); matcher.find(); ) {
            count++;
        }
        return count;
    }

    @Test
    void eachFormatWritesOneBoxPerLeafOnThePlate() throws Exception {
        ExportFormat<TreeMapDocument>[] formats = Export3DModelAction.getExportFormats(false);
        assertEquals(3, formats.length);
        for (ExportFormat<TreeMapDocument> format : formats) {
            File file = dir.resolve("model." + format.getFileFilter().getDefaultExtension()).toFile();
            format.save(() -> document, file);
            String text = Files.readString(file.toPath());
            // A text starting with "#VRML" is VRML; otherwise boxes are matched as "<Box "
            // elements.
            boolean vrml = text.startsWith("#VRML");
            // Six leaves give six boxes, and the plate is the seventh.
            assertEquals(6 + 1, count(text, vrml ? "geometry Box \\{" : "<Box "), file.getName());
            // The first translation found is taken as the plate's; separators may be quotes,
            // equals signs or spaces, so the pattern fits both a VRML field and an XML attribute,
            // and group 1 is the third number.
            Matcher plate = Pattern.compile("translation[=' \"]+\\S+ \\S+ ([^'\"\\s]+)").matcher(text);
            assertTrue(plate.find());
            // A plate one unit thick centred at 0.5 lies between 0 and 1, under the boxes.
            assertEquals(0.5, Double.parseDouble(plate.group(1)), 1e-6, "the plate, one unit thick, lies under the boxes");
            assertTrue(text.contains("cities.csv"), "the document's name as title");
        }
    }
}
