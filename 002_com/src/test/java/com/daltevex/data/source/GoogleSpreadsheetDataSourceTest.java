/*
 * Checks that the spreadsheet data source reads rows from a local spreadsheet server and refuses a
 * wrong password. Each test gets a fresh server serving one CSV sheet. The source finds that
 * server through a system property, which is set before each test and cleared after it, so every
 * data source is created only after setup has run.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.spreadsheet.SpreadsheetServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Reads sheets from the stand-in spreadsheet server, started on a free loopback port.
 */
class GoogleSpreadsheetDataSourceTest {

    @TempDir
    Path dir;

    private SpreadsheetServer server;

    @BeforeEach
    void startServer() throws IOException {
        final Path sheet = dir.resolve("Sales 2024.csv");
        Files.write(sheet, "Region,Amount\nNorth,10\nSouth,2.5\n".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick a free port, so the URL is read back from the server instead
        // of being fixed; both tests use the user name given here.
        server = new SpreadsheetServer(0, "alice", "secret", List.of(sheet));
        // The property must hold the server's URL before any data source is built, since the
        // source locates the server through it.
        System.setProperty(GoogleSpreadsheetDataSource.URL_PROPERTY, server.getURL());
    }

    @AfterEach
    void stopServer() {
        System.clearProperty(GoogleSpreadsheetDataSource.URL_PROPERTY);
        server.stop();
    }

    @Test
    void readsTheSheetsRows() throws IOException {
        final MutableDataFrame<Integer, String, Object> dataFrame =
                new GoogleSpreadsheetDataSource("alice", "secret", "Sales 2024").loadDataFrame(null);

        assertEquals(2, dataFrame.getRowCount());
        assertEquals("South", dataFrame.getValueAt(1, "Region"));
        // The CSV text 2.5 comes back as a Double, so numeric cells are typed, not left as
        // strings.
        assertEquals(2.5, dataFrame.getValueAt(1, "Amount"));
    }

    @Test
    void wrongPasswordIsRefused() {
        final GoogleSpreadsheetDataSource dataSource = new GoogleSpreadsheetDataSource("alice", "wrong", "Sales 2024");
        assertThrows(IOException.class, () -> dataSource.loadDataFrame(null));
    }
}
