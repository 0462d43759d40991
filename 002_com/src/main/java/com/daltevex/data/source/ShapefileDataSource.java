/*
 * Turns a shapefile into a data frame. readShapes walks the .shp records into a list of
 * geometries, all built by the one shared GeometryFactory. loadDataFrame then parses the .dbf
 * header for field names, types and widths, decodes each record that is not deleted, and appends
 * the geometry with the same record index as the last column. The .dbf, .cpg and .shp files are
 * found by swapping the URL's three-letter extension.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Reads an ESRI shapefile: the shapes of the .shp file become the JTS geometries of the column "Shape"
 * (points, multipoints, polylines, polygons; the X and Y of Z and M shapes) and the fields of the .dbf file
 * beside it the other columns, one row per record. The .dbf text is decoded in the charset its .cpg file
 * names (a charset or a Windows code page number), else ISO-8859-1.
 */
public class ShapefileDataSource extends URLDataSource {

    private final GeometryFactory factory = new GeometryFactory();

    /**
     * @param url where the .shp file is read from
     */
    public ShapefileDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        // The .shp buffer gets no byte order here because readShapes sets it per read; dBASE
        // numbers are little-endian.
        final List<Geometry> shapes = readShapes(ByteBuffer.wrap(read("shp")));
        final ByteBuffer dbf = ByteBuffer.wrap(read("dbf")).order(ByteOrder.LITTLE_ENDIAN);
        Charset charset = StandardCharsets.ISO_8859_1;
        try {
            final String codePage = new String(read("cpg"), StandardCharsets.US_ASCII).trim();
            // A .cpg holding only digits, such as "1252", becomes the name "Cp1252"; any other
            // text is taken as a charset name. If the file cannot be read or the name is unknown,
            // ISO-8859-1 stays.
            charset = Charset.forName(codePage.matches("\\d+") ? "Cp" + codePage : codePage);
        } catch (IOException | IllegalArgumentException e) {
            // no or unknown code page: the dBASE default
        }

        // The dBASE header holds the record count at byte 4, the header length at byte 8 and the
        // record length at byte 10; masking with 0xFFFF reads the shorts as unsigned, so a length
        // such as 40000 stays positive.
        final int records = dbf.getInt(4);
        final int headerLength = dbf.getShort(8) & 0xFFFF;
        final int recordLength = dbf.getShort(10) & 0xFFFF;
        final List<String> columns = new ArrayList<>();
        final List<Character> types = new ArrayList<>();
        final List<Integer> lengths = new ArrayList<>();
        // Field descriptors are 32 bytes each from byte 32 up to the 0x0D terminator: an 11-byte
        // name, the type letter at +11 and the unsigned width at +16.
        for (int field = 32; dbf.get(field) != 0x0D; field += 32) {
            // The regex cuts the NUL-padded name at its first NUL.
            columns.add(new String(dbf.array(), field, 11, StandardCharsets.ISO_8859_1).replaceAll("\0.*", ""));
            types.add((char) dbf.get(field + 11));
            lengths.add(dbf.get(field + 16) & 0xFF);
        }
        // The shape column comes last, so its index equals types.size().
        columns.add(GeoJSONDataSource.SHAPE);

        final DataFrameBuilder builder = new DataFrameBuilder(columns, false);
        for (int r = 0; r < records; r++) {
            int offset = headerLength + r * recordLength;
            // Each record opens with a one-byte flag, and '*' marks a deleted record, which gets
            // no row; the post-increment steps past the flag either way.
            if (dbf.get(offset++) != '*') {
                final Object[] cells = new Object[columns.size()];
                for (int c = 0; c < types.size(); c++) {
                    // Fields sit back to back at their fixed widths: with widths 10 and 8, the
                    // first field reads bytes 1 to 10 of the record and the second bytes 11 to 18.
                    cells[c] = getValue(types.get(c), new String(dbf.array(), offset, lengths.get(c), charset).trim());
                    offset += lengths.get(c);
                }
                // Shapes pair with records by record index r, not by output row, so skipped
                // deleted records keep the pairing aligned.
                cells[types.size()] = r < shapes.size() ? shapes.get(r) : null;
                builder.addRow(cells);
            }
        }
        return builder.build();
    }

    /**
     * Reads the file beside the .shp file that has the given extension, in the case of the .shp's.
     */
    private byte[] read(String extension) throws IOException {
        final String url = getURL().toExternalForm();
        final boolean upper = url.endsWith(".SHP");
        // Only the last three characters are replaced, keeping the dot: ".../roads.SHP" with "dbf"
        // gives ".../roads.DBF". Only an exact ".SHP" switches to upper case, so ".Shp" gets
        // lower-case extensions.
        final URL file = new URL(url.substring(0, url.length() - 3) + (upper ? extension.toUpperCase() : extension));
        try (InputStream in = openStream(file)) {
            return in.readAllBytes();
        }
    }

    private static Object getValue(char type, String text) {
        // Blank text, or text starting with '*', gives null.
        if (text.isEmpty() || text.startsWith("*")) {
            return null;
        }
        switch (type) {
            case 'N':
            case 'F':
                // Up to 18 digits always fit a long, so "42" gives Long 42, while "3.5" or a
                // 19-digit number gives a Double.
                return text.matches("[-+]?\\d{1,18}") ? (Object) Long.parseLong(text) : (Object) Double.parseDouble(text);
            case 'L':
                // "?" gives null; a single Y, y, T or t gives true; any other letter gives false.
                return "?".equals(text) ? null : (Object) "YyTt".contains(text);
            case 'D':
                try {
                    // Dates are eight digits, year, month, then day; text that does not parse
                    // gives null.
                    return LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE);
                } catch (DateTimeParseException e) {
                    return null;
                }
            default:
                return text;
        }
    }

    /**
     * Reads the shapes of the records of a .shp file, in order; null for null shapes.
     */
    private List<Geometry> readShapes(ByteBuffer shp) {
        final List<Geometry> shapes = new ArrayList<>();
        for (int record = 100; record < shp.limit(); ) {
            // Record headers are big-endian and give the content length in 16-bit words, hence the
            // doubling. The order is switched back to little-endian for the content on every
            // record, because the buffer keeps the last order set.
            final int length = shp.order(ByteOrder.BIG_ENDIAN).getInt(record + 4) * 2;
            shp.order(ByteOrder.LITTLE_ENDIAN);
            shapes.add(readShape(shp, record + 8));
            record += 8 + length;
        }
        return shapes;
    }

    private Geometry readShape(ByteBuffer shp, int offset) {
        final int type = shp.getInt(offset);
        // Z types add 10 and M types add 20 to the base types 1, 3, 5 and 8, so type % 10 maps
        // them back to the base and reads only their leading X and Y. The < 30 guard sends 31 and
        // above to null, since 31 % 10 would otherwise read as a point.
        switch (type < 30 ? type % 10 : 0) {
            case 1:
                return factory.createPoint(new Coordinate(shp.getDouble(offset + 4), shp.getDouble(offset + 12)));
            case 8:
                // A 32-byte bounding box follows the type, then the point count at +36 and the
                // points from +40.
                final Point[] points = new Point[shp.getInt(offset + 36)];
                for (int p = 0; p < points.length; p++) {
                    points[p] = factory.createPoint(coordinate(shp, offset + 40, p));
                }
                return factory.createMultiPoint(points);
            case 3:
            case 5:
                // The part count and point count are followed by one start index per part, then
                // the points. With 2 parts and 7 points, the points start at offset + 52, and
                // starts [0, 4] give parts 0 to 3 and 4 to 6.
                final int partCount = shp.getInt(offset + 36);
                final int pointCount = shp.getInt(offset + 40);
                final int first = offset + 44 + 4 * partCount;
                final List<Coordinate[]> parts = new ArrayList<>();
                for (int part = 0; part < partCount; part++) {
                    final int start = shp.getInt(offset + 44 + 4 * part);
                    final int end = part + 1 < partCount ? shp.getInt(offset + 48 + 4 * part) : pointCount;
                    final Coordinate[] coordinates = new Coordinate[end - start];
                    for (int p = start; p < end; p++) {
                        coordinates[p - start] = coordinate(shp, first, p);
                    }
                    parts.add(coordinates);
                }
                return type % 10 == 3 ? toLines(parts) : toPolygons(parts);
            default:
                return null;
        }
    }

    private static Coordinate coordinate(ByteBuffer shp, int points, int index) {
        // Each point is two doubles, X then Y, 16 bytes in all.
        return new Coordinate(shp.getDouble(points + 16 * index), shp.getDouble(points + 16 * index + 8));
    }

    private Geometry toLines(List<Coordinate[]> parts) {
        final LineString[] lines = new LineString[parts.size()];
        for (int l = 0; l < lines.length; l++) {
            lines[l] = factory.createLineString(parts.get(l));
        }
        return lines.length == 1 ? lines[0] : factory.createMultiLineString(lines);
    }

    /**
     * Makes polygons of rings: each clockwise ring is an outer ring; each counter-clockwise ring is a hole of
     * the outer ring that holds it, or else an outer ring too.
     */
    private Geometry toPolygons(List<Coordinate[]> parts) {
        final List<LinearRing> shells = new ArrayList<>();
        final List<List<LinearRing>> holes = new ArrayList<>();
        final List<LinearRing> unplaced = new ArrayList<>();
        for (Coordinate[] part : parts) {
            final LinearRing ring = factory.createLinearRing(part);
            // Clockwise rings become shells; counter-clockwise rings wait to be placed as holes.
            if (Orientation.isCCW(part)) {
                unplaced.add(ring);
            } else {
                shells.add(ring);
                holes.add(new ArrayList<>());
            }
        }
        // The count is taken before the loop, so a counter-clockwise ring promoted to a shell is
        // never tested as a container for a later ring.
        final int outerRings = shells.size();
        for (LinearRing hole : unplaced) {
            int shell = 0;
            // Each ring is placed by its start point alone, in the first clockwise shell that
            // contains it, in file order.
            while (shell < outerRings && !factory.createPolygon(shells.get(shell)).contains(hole.getStartPoint())) {
                shell++;
            }
            if (shell == outerRings) {
                shells.add(hole);
                holes.add(new ArrayList<>());
            } else {
                holes.get(shell).add(hole);
            }
        }
        final Polygon[] polygons = new Polygon[shells.size()];
        for (int s = 0; s < polygons.length; s++) {
            polygons[s] = factory.createPolygon(shells.get(s), holes.get(s).toArray(new LinearRing[0]));
        }
        return polygons.length == 1 ? polygons[0] : factory.createMultiPolygon(polygons);
    }
}
