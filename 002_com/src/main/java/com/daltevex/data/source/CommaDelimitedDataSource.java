package com.daltevex.data.source;

import java.net.URL;

/**
 * Reads comma-separated values (CSV) with a header row.
 */
public class CommaDelimitedDataSource extends DelimitedDataSource {

    /**
     * @param url where the CSV text is read from
     */
    public CommaDelimitedDataSource(URL url) {
        super(url, ',');
    }
}
