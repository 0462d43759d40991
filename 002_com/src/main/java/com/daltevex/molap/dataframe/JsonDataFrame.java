package com.daltevex.molap.dataframe;

import elemental.json.JsonArray;
import elemental.json.JsonObject;
import elemental.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A read-only data frame over a JSON array of objects: one row per object, one column per key
 * (in the order the keys first appear). Numbers are Doubles, strings Strings, booleans Booleans;
 * nested arrays and objects are kept as their JSON text. Column classes are Object.
 */
public class JsonDataFrame extends AbstractDataFrame<Integer, String, Object> {
    private final JsonArray data;
    private final List<String> columns = new ArrayList<>();
    private final Map<String, Integer> columnAddresses = new HashMap<>();

    /**
     * @param data array of JSON objects, one per row
     */
    public JsonDataFrame(JsonArray data) {
        this.data = data;
        for (int r = 0; r < data.length(); r++) {
            JsonValue row = data.get(r);
            if (row instanceof JsonObject) {
                for (String key : ((JsonObject) row).keys()) {
                    if (!columnAddresses.containsKey(key)) {
                        columnAddresses.put(key, columns.size());
                        columns.add(key);
                    }
                }
            }
        }
    }

    @Override
    public int getRowCount() {
        return data.length();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public Integer getRowKey(int address) {
        return address;
    }

    @Override
    public String getColumnKey(int address) {
        return columns.get(address);
    }

    @Override
    public int getColumnAddress(String column) {
        Integer address = columnAddresses.get(column);
        return address != null ? address : -1;
    }

    @Override
    public String getColumnName(String column) {
        return column;
    }

    @Override
    public Class<?> getColumnClass(String column) {
        return Object.class;
    }

    @Override
    public Object getValueAt(Integer row, String column) {
        JsonValue object = data.get(row);
        if (!(object instanceof JsonObject) || !((JsonObject) object).hasKey(column)) {
            return null;
        }
        JsonValue value = ((JsonObject) object).get(column);
        if (value == null) {
            return null;
        }
        switch (value.getType()) {
            case NUMBER:
                return value.asNumber();
            case STRING:
                return value.asString();
            case BOOLEAN:
                return value.asBoolean();
            case NULL:
                return null;
            default:
                return value.toJson();
        }
    }
}
