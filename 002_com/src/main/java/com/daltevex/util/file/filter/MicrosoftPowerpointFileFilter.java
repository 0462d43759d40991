package com.daltevex.util.file.filter;

/**
 * Filter for Microsoft PowerPoint presentations (binary .ppt).
 */
public class MicrosoftPowerpointFileFilter extends AbstractFileFilter {

    public MicrosoftPowerpointFileFilter() {
        super("Microsoft PowerPoint", "ppt");
    }
}
