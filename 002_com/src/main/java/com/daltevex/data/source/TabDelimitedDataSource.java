package com.daltevex.data.source;

import java.net.URL;

/**
 * Reads tab-separated values with a header row.
 */
public class TabDelimitedDataSource extends DelimitedDataSource {

    /**
     * @param url where the text is read from
     */
    public TabDelimitedDataSource(URL url) {
        super(url, '\t');
    }
}
