/*
 * Builds an XLS workbook in memory from the same call sequence used for delimited text, then
 * writes it out on close. Cells are placed by the row and column counters: nextColumn moves right,
 * nextRow moves down and starts a fresh row. Values keep their type where Excel has one, so
 * numbers, booleans and dates stay numbers, booleans and dates rather than text.
 */
package com.zalrora.app.swing.action.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelTableWriter implements TableWriter {
    private final OutputStream out;

    private int row = 0;
    private int column = 0;
    private Workbook wb;
    private CellStyle dateCellStyle;
    private CreationHelper createHelper;
    private Sheet s;
    /**
     * The current sheet row, or null before its first cell; it is created lazily so a row exists
     * only once something is written to it.
     */
    private Row r;

    public ExcelTableWriter(OutputStream out) {
        this.out = out;
        wb = new HSSFWorkbook();
        dateCellStyle = null;
        s = wb.createSheet();
        r = null;
    }

    @Override
    public void writeColumnName(String value, boolean hasMore) throws IOException {
        // Creates the row at the current index on first use; after nextRow sets it to null, the
        // next cell opens row index row.
        if(r==null) {
            r = s.createRow(row);
        }
        Cell cell = r.createCell(column);
        if(value!=null) {
            cell.setCellValue(value);
        }
        nextColumn(hasMore);
    }

    @Override
    public void writeType(String value, boolean hasMore) throws IOException {
        if(r==null) {
            r = s.createRow(row);
        }
        Cell cell = r.createCell(column);
        if(value!=null) {
            cell.setCellValue(value);
        }
        nextColumn(hasMore);
    }

    @Override
    public void writeCell(Object value) throws IOException {
        if(r==null) {
            r = s.createRow(row);
        }
        // Unlike the header methods, this does not advance the column, so the caller must call
        // nextColumn before the next cell or it lands in the same place.
        Cell cell = r.createCell(column);

        if(value!=null) {
            if(value instanceof String[]) {
                String[] array = (String[]) value;

                String str = "";
                for (int i = 0; i < array.length; i++) {
                    String s = array[i];
                    str += s;
                    if (i < array.length-1) {
                        str += ".";
                    }
                }

                cell.setCellValue(str);
            } else if(value instanceof String) {

                cell.setCellValue((String )value);

            } else if(value instanceof Number) {
                // Every number is stored as a double, so an integer such as 7 is written as the
                // numeric value 7.0.
                cell.setCellValue(((Number) value).doubleValue());

            } else if(value instanceof Boolean) {
                cell.setCellValue((Boolean) value);

            } else if(value instanceof Date) {
                cell.setCellValue((Date) value);
                // Dates and calendars need a date format; without it Excel shows the raw serial
                // number.
                cell.setCellStyle(getDateCellStyle());

            } else if(value instanceof Calendar) {
                cell.setCellValue((Calendar) value);
                cell.setCellStyle(getDateCellStyle());

            }else {
                cell.setCellValue(value.toString());
            }

        }
    }


    @Override
    public void nextColumn(boolean hasMore) throws IOException {
        // No separator exists in a spreadsheet, so hasMore does not matter here.
        column++;
    }

    @Override
    public void nextRow() throws IOException {
        column = 0;
        row++;
        r = null;
    }

    @Override
    public void close() throws IOException {
        // Nothing reaches the stream until here: the whole workbook is written and then the stream
        // is closed.
        try {
            wb.write(out);
        } finally {
            out.close();
        }
    }

    /**
     * Creates one date style on first use and returns it on every later call, so all date cells
     * share a single style in the workbook.
     */
    public CellStyle getDateCellStyle() {
        if(createHelper==null) {
            createHelper = wb.getCreationHelper();
        }

        if(dateCellStyle ==null) {
            dateCellStyle = wb.createCellStyle();
            dateCellStyle.setDataFormat(
                    createHelper.createDataFormat().getFormat("m/d/yyyy hh:mm"));
        }
        return dateCellStyle;
    }
}
