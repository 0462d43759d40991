package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.bedatadriven.spss.SpssDataFileReader;
import com.bedatadriven.spss.SpssVariable;

/**
 * Reads an SPSS data file (.sav): one column per variable, one row per case. A value with a value label
 * gives its label; a value in a date format gives its date; missing values are null.
 */
public class SPSSDataSource extends URLDataSource {

    /** The print format types of dates and date-times: DATE, DATETIME, ADATE, JDATE, MOYR, QYR, WKYR, EDATE, SDATE. */
    private static final Set<Integer> DATE_FORMATS = Set.of(20, 22, 23, 24, 28, 29, 30, 38, 39);
    /** SPSS counts time in seconds from the start of the Gregorian calendar. */
    private static final LocalDateTime EPOCH = LocalDateTime.of(1582, 10, 14, 0, 0);

    /**
     * @param url where the file is read from
     */
    public SPSSDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        try (InputStream in = openStream()) {
            final SpssDataFileReader reader = new SpssDataFileReader(in);
            final List<SpssVariable> variables = new ArrayList<>();
            final List<String> columns = new ArrayList<>();
            for (SpssVariable variable : reader.getVariables()) {
                if (!variable.isVeryLongStringSegment()) {
                    variables.add(variable);
                    columns.add(variable.getVariableName());
                }
            }

            final DataFrameBuilder builder = new DataFrameBuilder(columns, false);
            while (reader.readNextCase()) {
                final Object[] cells = new Object[columns.size()];
                for (int c = 0; c < cells.length; c++) {
                    cells[c] = getValue(reader, variables.get(c));
                }
                builder.addRow(cells);
            }
            return builder.build();
        }
    }

    private static Object getValue(SpssDataFileReader reader, SpssVariable variable) {
        final int index = variable.getIndex();
        if (!variable.isNumeric()) {
            return variable.isVeryLongString() ? reader.getVeryLongStringValue(index) : reader.getStringValue(index);
        }
        final double value = reader.getDoubleValue(index);
        if (reader.isSystemMissing(index) || variable.isMissing(value)) {
            return null;
        }
        if (variable.getValueLabels().containsKey(value)) {
            return variable.getValueLabels().get(value);
        }
        if (DATE_FORMATS.contains(variable.getPrintFormat().getType())) {
            return EPOCH.plusSeconds((long) value);
        }
        return value;
    }
}
