package com.daltevex.util.file.filter;

/**
 * Filter for Apache Arrow IPC files.
 */
public class ArrowFileFilter extends AbstractFileFilter {

    public ArrowFileFilter() {
        super("Apache Arrow", "arrow");
    }
}
