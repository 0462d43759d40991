package com.daltevex.util.file.filter;

/**
 * Filter for treemap settings files (XML), such as TreeMap.mtms.
 */
public class DaltevexTreeMapSettingsFileFilter extends AbstractFileFilter {

    public DaltevexTreeMapSettingsFileFilter() {
        super("TreeMap Settings", "mtms");
    }
}
