package com.daltevex.util.file.filter;

/**
 * Filter for color map settings files (XML).
 */
public class DaltevexColorMapSettingsFileFilter extends AbstractFileFilter {

    public DaltevexColorMapSettingsFileFilter() {
        super("ColorMap Settings", "mcms");
    }
}
