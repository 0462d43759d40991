package com.daltevex.application;

/**
 * A version parsed from its text, such as "4.0" or "4.0.2".
 */
public class SimpleVersionModel implements VersionModel {
    private final String text;
    private final int major;

    /**
     * @param text the version text
     * @throws NumberFormatException when the text is not numbers separated by dots
     */
    public SimpleVersionModel(String text) {
        final String[] parts = text.trim().split("\\.");
        this.text = text.trim();
        this.major = Integer.parseInt(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            Integer.parseInt(parts[i]);
        }
    }

    public int getMajor() {
        return major;
    }

    @Override
    public String toString() {
        return text;
    }
}
