/*
 * Provides two fixed application models backed by a private immutable class, which parses each
 * version text once into a SimpleVersionModel when the class loads.
 */
package com.daltevex.application;

/**
 * The application models of the maker's treemap products.
 */
public final class ApplicationModelFactory {

    /** The treemap desktop application. */
    public static final ApplicationModel TREEMAP = new SimpleApplicationModel("TreeMap", "Desktop", "4.0");

    /** The treemap component library (settings written by it carry no version). */
    public static final ApplicationModel TREEMAP_API = new SimpleApplicationModel("TreeMap API", "Developer", "4.0");

    private ApplicationModelFactory() {
    }

    private static final class SimpleApplicationModel implements ApplicationModel {
        private final String name;
        private final String edition;
        private final VersionModel versionModel;

        SimpleApplicationModel(String name, String edition, String version) {
            this.name = name;
            this.edition = edition;
            // Parsing here means a version that is not dot-separated numbers fails class loading;
            // "4.0" gives major 4.
            this.versionModel = new SimpleVersionModel(version);
        }

        public String getName() {
            return name;
        }

        public String getEdition() {
            return edition;
        }

        public String getVersion() {
            // Returns the model's trimmed text, so it always matches getVersionModel().
            return versionModel.toString();
        }

        public VersionModel getVersionModel() {
            return versionModel;
        }
    }
}
