/*
 * Checks that the bundle-backed resources model fills missing German keys from the English bundle,
 * and that values set on its properties model and saved come back in a second model built afresh.
 * Both tests build their model through newModel, which keeps preferences under the node of the
 * test's own package. removeTestPreferences deletes that node after each test, so saved values
 * never reach the next run.
 */
package com.daltevex.resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrora.app.java.TreeMapResource;

import java.util.Locale;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResourceBundleResourcesModelTest {

    /** Roots the test's preferences at the node of this test package, which the program does not use. */
    private interface TestPreferencesRoot {
    }

    private static ResourceBundleResourcesModel newModel(Locale locale) {
        // Every model built here shares the same preferences node, which is how the second model
        // in savedPreferencesAreReadBack sees what the first one saved.
        return new ResourceBundleResourcesModel(TestPreferencesRoot.class, TreeMapResource.class, locale, TreeMapResource.getPreferences());
    }

    @AfterEach
    void removeTestPreferences() throws Exception {
        // Deletes the whole node and then flushes its parent, so the removal is written to the
        // backing store and not just dropped from memory.
        Preferences node = Preferences.userNodeForPackage(TestPreferencesRoot.class);
        Preferences parent = node.parent();
        node.removeNode();
        parent.flush();
    }

    @Test
    void germanFallsBackToEnglishForMissingKeys() {
        ResourceBundleResourcesModel model = newModel(Locale.GERMAN);

        assertEquals("Über", model.getPropertiesModel().getValue("action.about.label"));
        // The German bundle is expected to lack this key, so the English text comes back.
        assertEquals("Enter License Data", model.getPropertiesModel().getValue("action.register.title"));
    }

    @Test
    void savedPreferencesAreReadBack() {
        ResourceBundleResourcesModel model = newModel(Locale.ENGLISH);
        model.getPropertiesModel().setValue("lookandfeel", "test-lf");
        model.getPropertiesModel().setValue("mainFrame.width", 1234);
        model.getPropertiesModel().setValue("treemap.recent", new String[] {"file:/a.csv", "file:/b.csv"});
        model.savePreferences();

        // A new model holds nothing from the first one, so these values can only come from the
        // stored preferences.
        ResourceBundleResourcesModel reread = newModel(Locale.ENGLISH);
        assertEquals("test-lf", reread.getPropertiesModel().getValue("lookandfeel"));
        // The width comes back as an Integer, not as its text.
        assertEquals(1234, reread.getPropertiesModel().getValue("mainFrame.width"));
        // The array comes back as a String[] with its order kept.
        assertArrayEquals(new String[] {"file:/a.csv", "file:/b.csv"}, (String[]) reread.getPropertiesModel().getValue("treemap.recent"));
    }
}
