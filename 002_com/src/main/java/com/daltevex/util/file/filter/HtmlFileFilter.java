package com.daltevex.util.file.filter;

/**
 * Filter for HTML pages.
 */
public class HtmlFileFilter extends AbstractFileFilter {

    public HtmlFileFilter() {
        super("HTML", "html", "htm");
    }
}
