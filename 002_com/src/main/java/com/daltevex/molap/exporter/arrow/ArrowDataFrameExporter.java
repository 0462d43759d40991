package com.daltevex.molap.exporter.arrow;

import com.daltevex.molap.dataframe.DataFrame;
import org.apache.arrow.memory.BufferAllocator;
import org.apache.arrow.memory.RootAllocator;
import org.apache.arrow.vector.BigIntVector;
import org.apache.arrow.vector.BitVector;
import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.Float8Vector;
import org.apache.arrow.vector.IntVector;
import org.apache.arrow.vector.TimeStampMilliVector;
import org.apache.arrow.vector.VarCharVector;
import org.apache.arrow.vector.VectorSchemaRoot;
import org.apache.arrow.vector.ipc.ArrowFileWriter;
import org.apache.arrow.vector.types.FloatingPointPrecision;
import org.apache.arrow.vector.types.TimeUnit;
import org.apache.arrow.vector.types.pojo.ArrowType;
import org.apache.arrow.vector.types.pojo.Field;
import org.apache.arrow.vector.types.pojo.Schema;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes a data frame to an Apache Arrow IPC file (the random-access file format). Each column is
 * a nullable field typed by the column's class: 32-bit integers for Integer, Short and Byte, 64-bit
 * integers for Long, doubles for other numbers, booleans, millisecond timestamps for dates and
 * UTF-8 text for anything else.
 */
public final class ArrowDataFrameExporter {
    /** Number of rows per record batch. */
    private static final int BATCH_SIZE = 65536;

    private ArrowDataFrameExporter() {
    }

    /**
     * Writes the data frame to an Arrow file.
     *
     * @param dataFrame data frame to write
     * @param file      file to create or overwrite
     * @throws IOException when the file cannot be written
     */
    public static <Row, Column, Value> void exportArrow(DataFrame<Row, Column, Value> dataFrame, File file) throws IOException {
        final List<Field> fields = new ArrayList<>();
        for (Column column : dataFrame.columns()) {
            fields.add(Field.nullable(dataFrame.getColumnName(column), getArrowType(dataFrame.getColumnClass(column))));
        }

        try (BufferAllocator allocator = new RootAllocator();
             VectorSchemaRoot root = VectorSchemaRoot.create(new Schema(fields), allocator);
             FileOutputStream out = new FileOutputStream(file);
             ArrowFileWriter writer = new ArrowFileWriter(root, null, out.getChannel())) {
            writer.start();
            final int rowCount = dataFrame.getRowCount();
            // an empty frame still gets one (empty) batch
            for (int start = 0; start < rowCount || start == 0; start += BATCH_SIZE) {
                final int count = Math.min(BATCH_SIZE, rowCount - start);
                root.allocateNew();
                for (int c = 0; c < dataFrame.getColumnCount(); c++) {
                    final Column column = dataFrame.getColumnKey(c);
                    final FieldVector vector = root.getVector(c);
                    for (int i = 0; i < count; i++) {
                        setValue(vector, i, dataFrame.getValueAt(dataFrame.getRowKey(start + i), column));
                    }
                    vector.setValueCount(count);
                }
                root.setRowCount(count);
                writer.writeBatch();
            }
            writer.end();
        }
    }

    private static ArrowType getArrowType(Class<?> columnClass) {
        if (columnClass == Integer.class || columnClass == Short.class || columnClass == Byte.class) {
            return new ArrowType.Int(32, true);
        } else if (columnClass == Long.class) {
            return new ArrowType.Int(64, true);
        } else if (Number.class.isAssignableFrom(columnClass)) {
            return new ArrowType.FloatingPoint(FloatingPointPrecision.DOUBLE);
        } else if (columnClass == Boolean.class) {
            return ArrowType.Bool.INSTANCE;
        } else if (Date.class.isAssignableFrom(columnClass)) {
            return new ArrowType.Timestamp(TimeUnit.MILLISECOND, null);
        } else {
            return ArrowType.Utf8.INSTANCE;
        }
    }

    /**
     * Sets a vector's cell; a value that is missing or does not fit the vector's type is null.
     */
    private static void setValue(FieldVector vector, int index, Object value) {
        if (vector instanceof VarCharVector && value != null) {
            ((VarCharVector) vector).setSafe(index, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (vector instanceof IntVector && value instanceof Number) {
            ((IntVector) vector).setSafe(index, ((Number) value).intValue());
        } else if (vector instanceof BigIntVector && value instanceof Number) {
            ((BigIntVector) vector).setSafe(index, ((Number) value).longValue());
        } else if (vector instanceof Float8Vector && value instanceof Number) {
            ((Float8Vector) vector).setSafe(index, ((Number) value).doubleValue());
        } else if (vector instanceof BitVector && value instanceof Boolean) {
            ((BitVector) vector).setSafe(index, (Boolean) value ? 1 : 0);
        } else if (vector instanceof TimeStampMilliVector && value instanceof Date) {
            ((TimeStampMilliVector) vector).setSafe(index, ((Date) value).getTime());
        } else {
            vector.setNull(index);
        }
    }
}
