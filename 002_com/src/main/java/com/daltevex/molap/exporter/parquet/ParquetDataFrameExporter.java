package com.daltevex.molap.exporter.parquet;

import blue.strategic.parquet.ParquetWriter;
import com.daltevex.molap.dataframe.DataFrame;
import org.apache.parquet.schema.LogicalTypeAnnotation;
import org.apache.parquet.schema.MessageType;
import org.apache.parquet.schema.PrimitiveType.PrimitiveTypeName;
import org.apache.parquet.schema.Types;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Writes a data frame to a Parquet file. Each column is an optional field typed by the column's
 * class: INT32 for Integer, Short and Byte, INT64 for Long, DOUBLE for other numbers, BOOLEAN,
 * INT64 timestamps in milliseconds (UTC) for dates and UTF-8 strings for anything else.
 */
public final class ParquetDataFrameExporter {

    private ParquetDataFrameExporter() {
    }

    /**
     * Writes the data frame to a Parquet file.
     *
     * @param dataFrame data frame to write
     * @param file      file to create or overwrite
     * @throws IOException when the file cannot be written
     */
    public static <Row, Column, Value> void exportParquet(DataFrame<Row, Column, Value> dataFrame, File file) throws IOException {
        final int columnCount = dataFrame.getColumnCount();
        final String[] names = new String[columnCount];
        final PrimitiveTypeName[] types = new PrimitiveTypeName[columnCount];

        Types.MessageTypeBuilder builder = Types.buildMessage();
        for (int c = 0; c < columnCount; c++) {
            final Column column = dataFrame.getColumnKey(c);
            final Class<?> columnClass = dataFrame.getColumnClass(column);
            names[c] = dataFrame.getColumnName(column);
            if (columnClass == Integer.class || columnClass == Short.class || columnClass == Byte.class) {
                types[c] = PrimitiveTypeName.INT32;
                builder.optional(types[c]).named(names[c]);
            } else if (columnClass == Long.class) {
                types[c] = PrimitiveTypeName.INT64;
                builder.optional(types[c]).named(names[c]);
            } else if (Number.class.isAssignableFrom(columnClass)) {
                types[c] = PrimitiveTypeName.DOUBLE;
                builder.optional(types[c]).named(names[c]);
            } else if (columnClass == Boolean.class) {
                types[c] = PrimitiveTypeName.BOOLEAN;
                builder.optional(types[c]).named(names[c]);
            } else if (Date.class.isAssignableFrom(columnClass)) {
                types[c] = PrimitiveTypeName.INT64;
                builder.optional(types[c]).as(LogicalTypeAnnotation.timestampType(true, LogicalTypeAnnotation.TimeUnit.MILLIS)).named(names[c]);
            } else {
                types[c] = PrimitiveTypeName.BINARY;
                builder.optional(types[c]).as(LogicalTypeAnnotation.stringType()).named(names[c]);
            }
        }
        final MessageType schema = builder.named("DataFrame");

        try (ParquetWriter<Row> writer = ParquetWriter.writeFile(schema, file, (row, valueWriter) -> {
            for (int c = 0; c < columnCount; c++) {
                final Object value = convert(dataFrame.getValueAt(row, dataFrame.getColumnKey(c)), types[c]);
                // a field left unwritten is null
                if (value != null) {
                    valueWriter.write(names[c], value);
                }
            }
        })) {
            for (Row row : dataFrame.rows()) {
                writer.write(row);
            }
        }
    }

    /**
     * Returns the value in the Java type the Parquet type takes, or null when it is missing or does
     * not fit.
     */
    private static Object convert(Object value, PrimitiveTypeName type) {
        switch (type) {
            case INT32:
                return value instanceof Number ? (Object) ((Number) value).intValue() : null;
            case INT64:
                return value instanceof Number ? (Object) ((Number) value).longValue()
                        : value instanceof Date ? (Object) ((Date) value).getTime() : null;
            case DOUBLE:
                return value instanceof Number ? (Object) ((Number) value).doubleValue() : null;
            case BOOLEAN:
                return value instanceof Boolean ? value : null;
            default:
                return value != null ? value.toString() : null;
        }
    }
}
