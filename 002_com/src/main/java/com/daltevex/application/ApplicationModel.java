package com.daltevex.application;

/**
 * Describes an application: its name, edition and version.
 */
public interface ApplicationModel {

    String getName();

    String getEdition();

    /**
     * @return the version text, as {@code getVersionModel().toString()}
     */
    String getVersion();

    VersionModel getVersionModel();
}
