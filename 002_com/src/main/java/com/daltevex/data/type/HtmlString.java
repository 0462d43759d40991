package com.daltevex.data.type;

import java.io.Serializable;

/**
 * A text value holding HTML markup, which tables render as HTML rather than as plain text.
 */
public final class HtmlString implements Serializable, Comparable<HtmlString> {
    private static final long serialVersionUID = 1L;

    private final String html;

    /**
     * @param html the HTML text, with or without the enclosing html tag
     */
    public HtmlString(String html) {
        this.html = html;
    }

    @Override
    public int compareTo(HtmlString o) {
        return html.compareTo(o.html);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HtmlString && html.equals(((HtmlString) o).html);
    }

    @Override
    public int hashCode() {
        return html.hashCode();
    }

    /**
     * @return the HTML text
     */
    @Override
    public String toString() {
        return html;
    }
}
