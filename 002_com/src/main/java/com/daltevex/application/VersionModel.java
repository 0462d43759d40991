package com.daltevex.application;

/**
 * A version number: major[.minor[.more]]. {@code toString()} gives its text.
 */
public interface VersionModel {

    int getMajor();
}
