/*
 * Parses the whole text as UTF-8 JSON and collects its features. A first pass gives each property
 * key a column index in the order keys are first met and keeps each feature's values by index. A
 * second pass lays every row out as an array with the geometry last, in "Shape". toGeometry turns
 * each GeoJSON geometry into a JTS one through the shared factory, recursing for collections.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.io.InputStream;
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

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Reads a GeoJSON feature collection (or a single feature): one row per feature, whose properties become
 * columns and whose geometry becomes the JTS geometry of the column "Shape".
 */
public class GeoJSONDataSource extends URLDataSource {

    /** The name of the column of the features' geometries. */
    static final String SHAPE = "Shape";

    /**
     * Shared by the geometry helpers, so every shape of one load comes from the same factory.
     */
    private final GeometryFactory factory = new GeometryFactory();

    /**
     * @param url where the GeoJSON is read from
     */
    public GeoJSONDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        final JsonObject root;
        try (InputStream in = openStream()) {
            // The parsed root is cast to JsonObject, so a top-level array or scalar fails with
            // ClassCastException and is reported as invalid GeoJSON.
            root = Json.instance().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JsonException | ClassCastException e) {
            throw new IOException("Invalid GeoJSON in " + this, e);
        }
        final List<JsonObject> features = new ArrayList<>();
        // A lone Feature becomes the only row. When neither form matches, there are no rows, but
        // the frame still gets the "Shape" column.
        if ("Feature".equals(root.getString("type"))) {
            features.add(root);
        } else if (root.getArray("features") != null) {
            for (int f = 0; f < root.getArray("features").length(); f++) {
                features.add(root.getArray("features").getObject(f));
            }
        }

        // computeIfAbsent gives a new key the next index. For example, a first feature with keys a
        // and b gives a=0 and b=1, and a second with b and c adds c=2.
        final Map<String, Integer> columns = new LinkedHashMap<>();
        final List<Map<Integer, Object>> rows = new ArrayList<>();
        for (JsonObject feature : features) {
            // Values are held by column index because the full width is known only after all
            // features are seen.
            final Map<Integer, Object> row = new HashMap<>();
            if (feature.get("properties") instanceof JsonObject) {
                final JsonObject properties = feature.getObject("properties");
                for (String key : properties.keys()) {
                    row.put(columns.computeIfAbsent(key, k -> columns.size()), JsonDataSource.getValue(properties.get(key)));
                }
            }
            rows.add(row);
        }
        // The shape column follows every property column: with keys a, b and c it is index 3.
        final int shape = columns.size();

        final List<String> names = new ArrayList<>(columns.keySet());
        names.add(SHAPE);
        final DataFrameBuilder builder = new DataFrameBuilder(names, false);
        for (int r = 0; r < rows.size(); r++) {
            final Object[] cells = new Object[names.size()];
            // A property that a feature lacks leaves its cell null.
            rows.get(r).forEach((column, value) -> cells[column] = value);
            final JsonValue geometry = features.get(r).get("geometry");
            // A missing, null or non-object geometry gives a null shape.
            cells[shape] = geometry instanceof JsonObject ? toGeometry((JsonObject) geometry) : null;
            builder.addRow(cells);
        }
        return builder.build();
    }

    /**
     * Unknown geometry types give null. "coordinates" is read before the switch and is unused for
     * GeometryCollection, which recurses into "geometries".
     */
    private Geometry toGeometry(JsonObject geometry) {
        final JsonArray coordinates = geometry.getArray("coordinates");
        switch (geometry.getString("type")) {
            case "Point":
                return factory.createPoint(toCoordinate(coordinates));
            case "MultiPoint":
                final Point[] points = new Point[coordinates.length()];
                for (int p = 0; p < points.length; p++) {
                    // Each MultiPoint member is a single position.
                    points[p] = factory.createPoint(toCoordinate(coordinates.getArray(p)));
                }
                return factory.createMultiPoint(points);
            case "LineString":
                return factory.createLineString(toCoordinates(coordinates));
            case "MultiLineString":
                final LineString[] lines = new LineString[coordinates.length()];
                for (int l = 0; l < lines.length; l++) {
                    lines[l] = factory.createLineString(toCoordinates(coordinates.getArray(l)));
                }
                return factory.createMultiLineString(lines);
            case "Polygon":
                return toPolygon(coordinates);
            case "MultiPolygon":
                // Each element is a polygon's array of rings.
                final Polygon[] polygons = new Polygon[coordinates.length()];
                for (int p = 0; p < polygons.length; p++) {
                    polygons[p] = toPolygon(coordinates.getArray(p));
                }
                return factory.createMultiPolygon(polygons);
            case "GeometryCollection":
                final JsonArray members = geometry.getArray("geometries");
                final Geometry[] geometries = new Geometry[members.length()];
                for (int g = 0; g < geometries.length; g++) {
                    geometries[g] = toGeometry(members.getObject(g));
                }
                return factory.createGeometryCollection(geometries);
            default:
                return null;
        }
    }

    /**
     * The first ring is the shell and each further ring a hole; three rings give a shell and two
     * holes. JTS rejects a ring that is not closed.
     */
    private Polygon toPolygon(JsonArray rings) {
        final LinearRing[] holes = new LinearRing[rings.length() - 1];
        for (int h = 0; h < holes.length; h++) {
            holes[h] = factory.createLinearRing(toCoordinates(rings.getArray(h + 1)));
        }
        return factory.createPolygon(factory.createLinearRing(toCoordinates(rings.getArray(0))), holes);
    }

    private static Coordinate[] toCoordinates(JsonArray positions) {
        final Coordinate[] coordinates = new Coordinate[positions.length()];
        for (int c = 0; c < coordinates.length; c++) {
            coordinates[c] = toCoordinate(positions.getArray(c));
        }
        return coordinates;
    }

    private static Coordinate toCoordinate(JsonArray position) {
        // Only x and y are read; a third value such as altitude is dropped.
        return new Coordinate(position.getNumber(0), position.getNumber(1));
    }
}
