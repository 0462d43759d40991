/*
 * Opens the workbook with POI, takes the column names from the sheet's first row, and turns each
 * later row into an array of cell values. DataFrameBuilder collects those arrays into the frame.
 * getValue picks each cell's Java value: Double, Date, String or Boolean, or null for blank or
 * error cells.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads the first sheet of a Microsoft Excel workbook (.xls or .xlsx): its first row holds the column
 * names, each further row a row of data. Formula cells give their last computed value.
 */
public class ExcelDataSource extends URLDataSource {

    /**
     * @param url where the workbook is read from
     */
    public ExcelDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        // WorkbookFactory picks the .xls or .xlsx reader from the stream's content, and the try
        // closes both the stream and the workbook.
        try (InputStream in = openStream(); Workbook workbook = WorkbookFactory.create(in)) {
            final Sheet sheet = workbook.getSheetAt(0);
            final DataFormatter formatter = new DataFormatter();

            final List<String> columns = new ArrayList<>();
            // The header is the first row that exists, which need not be row 0 when leading rows
            // are absent.
            final Row header = sheet.getRow(sheet.getFirstRowNum());
            if (header != null) {
                for (int c = 0; c < header.getLastCellNum(); c++) {
                    final Cell cell = header.getCell(c);
                    // A name is the cell's displayed text, so a numeric heading reads as Excel
                    // shows it; a missing header cell gives an empty name.
                    columns.add(cell == null ? "" : formatter.formatCellValue(cell).trim());
                }
            }

            final DataFrameBuilder builder = new DataFrameBuilder(columns, true);
            for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                final Row row = sheet.getRow(r);
                // getLastCellNum is one past the last cell's index and is -1 for a row without
                // cells, so absent rows and rows without cells are skipped.
                if (row != null && row.getLastCellNum() > 0) {
                    final Object[] cells = new Object[row.getLastCellNum()];
                    boolean empty = true;
                    for (int c = 0; c < cells.length; c++) {
                        final Cell cell = row.getCell(c);
                        cells[c] = cell == null ? null : getValue(cell);
                        // A row is dropped only when every cell gave null, for example a row of
                        // blank cells.
                        empty &= cells[c] == null;
                    }
                    if (!empty) {
                        builder.addRow(cells);
                    }
                }
            }
            return builder.build();
        }
    }

    private static Object getValue(Cell cell) {
        // A formula cell is read by the type of its cached result, so nothing is recalculated
        // here.
        final CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case NUMERIC:
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : (Object) cell.getNumericCellValue();
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            default:
                return null;
        }
    }
}
