package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the words of a UTF-8 text for a tag cloud: one row per word (in lower case), with the columns "Word"
 * and "Count" (how often it occurs), the most frequent first. Subclasses read the text of other formats.
 */
public class TextTagCloudDataSource extends URLDataSource {

    /** Letters, with apostrophes inside words ("don't"). */
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}]+(?:['\u2019][\\p{L}\\p{M}]+)*");

    /**
     * @param url where the text is read from
     */
    public TextTagCloudDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        final String text;
        try (InputStream in = openStream()) {
            text = readText(in);
        }
        final Map<String, Integer> counts = new HashMap<>();
        for (Matcher word = WORD.matcher(text); word.find(); ) {
            counts.merge(word.group().toLowerCase(Locale.ROOT), 1, Integer::sum);
        }
        final List<Map.Entry<String, Integer>> words = new ArrayList<>(counts.entrySet());
        words.sort(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()).thenComparing(Map.Entry.comparingByKey()));

        final DataFrameBuilder builder = new DataFrameBuilder(List.of("Word", "Count"), false);
        for (Map.Entry<String, Integer> word : words) {
            builder.addRow(new Object[]{word.getKey(), word.getValue()});
        }
        return builder.build();
    }

    /**
     * Returns the text of the document.
     *
     * @param in the document's content
     * @return its text
     * @throws IOException when the content cannot be read
     */
    protected String readText(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
