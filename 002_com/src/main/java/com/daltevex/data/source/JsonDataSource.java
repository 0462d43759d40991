package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonException;
import elemental.json.JsonObject;
import elemental.json.JsonValue;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.ParsingException;

import org.json.JSONML;
import org.json.JSONObject;

/**
 * Reads JSON holding an array of objects, one per row, whose keys name the columns (strings are text,
 * or dates in ISO form); or an object whose
 * "data" member is such an array and whose other members are applications' settings in JsonML, keyed
 * by the application name, as the program saves them.
 */
public class JsonDataSource extends URLDataSource {

    private final Map<String, String> settings = new HashMap<>();

    /**
     * @param url where the JSON is read from
     */
    public JsonDataSource(URL url) {
        super(url);
    }

    /**
     * Reads the rows, and keeps the settings found beside them for {@link #getDocument(ApplicationModel)}.
     */
    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        settings.clear();
        final JsonValue root;
        try (InputStream in = openStream()) {
            root = Json.instance().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JsonException e) {
            throw new IOException("Invalid JSON in " + this, e);
        }

        JsonArray data;
        if (root instanceof JsonObject) {
            final JsonObject object = (JsonObject) root;
            data = object.getArray("data");
            for (String key : object.keys()) {
                if (!key.equals("data") && object.get(key) instanceof JsonObject) {
                    settings.put(key, object.get(key).toJson());
                }
            }
        } else {
            data = (JsonArray) root;
        }
        if (data == null) {
            throw new IOException("No data array in " + this);
        }

        final Map<String, Integer> columns = new LinkedHashMap<>();
        final List<Map<Integer, Object>> rows = new ArrayList<>();
        for (int r = 0; r < data.length(); r++) {
            final JsonObject object = data.getObject(r);
            final Map<Integer, Object> row = new HashMap<>();
            for (String key : object.keys()) {
                final Integer column = columns.computeIfAbsent(key, k -> columns.size());
                row.put(column, getValue(object.get(key)));
            }
            rows.add(row);
        }

        final DataFrameBuilder builder = new DataFrameBuilder(new ArrayList<>(columns.keySet()), false);
        for (Map<Integer, Object> row : rows) {
            final Object[] cells = new Object[columns.size()];
            row.forEach((column, value) -> cells[column] = value);
            builder.addRow(cells);
        }
        return builder.build();
    }

    static Object getValue(JsonValue value) {
        if (value == null) {
            return null;
        }
        switch (value.getType()) {
            case NUMBER:
                return value.asNumber();
            case BOOLEAN:
                return value.asBoolean();
            case STRING:
                return value.asString();
            case NULL:
                return null;
            default:
                return value.toJson();
        }
    }

    /**
     * @return the settings of the application read by the last {@link #loadDataFrame(Object)}, or null
     */
    @Override
    public Document getDocument(ApplicationModel applicationModel) {
        final String json = settings.get(applicationModel.getName());
        if (json == null) {
            return null;
        }
        try {
            return new Builder().build(new StringReader(JSONML.toString(new JSONObject(json))));
        } catch (ParsingException | IOException e) {
            throw new IllegalStateException("Invalid settings in " + this, e);
        }
    }
}
