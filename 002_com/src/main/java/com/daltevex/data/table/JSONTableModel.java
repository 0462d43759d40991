package com.daltevex.data.table;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for tables read from JSON.
 */
public final class JSONTableModel {

    private JSONTableModel() {
    }

    /**
     * Reads a stream to its end as UTF-8 text, then closes it.
     *
     * @param inputStream stream to read
     * @return the text
     * @throws IOException when the stream cannot be read
     */
    public static String convertStreamToString(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
