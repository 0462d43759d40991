/*
 * Checks that the JDBC data source runs a query on a live database and builds a data frame typed
 * by the result columns, and that a wrong password surfaces as an SQLException. Connection
 * settings are read before each test. If no URL is found, the test is skipped by an assumption
 * rather than failed.
 */
package com.daltevex.data.source;

import com.daltevex.data.db.DatabaseDriverFactory;
import com.daltevex.molap.dataframe.MutableDataFrame;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Runs queries on a real PostgreSQL, named by TREEMAP_TEST_PG_URL, TREEMAP_TEST_PG_USER and
 * TREEMAP_TEST_PG_PASSWORD (system properties or environment variables); skipped when the URL is not set.
 */
class JDBCDataSourceTest {

    /**
     * The inline VALUES list yields two rows of a text, an integer and a decimal column, with a
     * NULL decimal in the second row, so no table has to exist.
     */
    private static final String QUERY = "SELECT * FROM (VALUES ('a', 1, 2.5), ('b', 2, NULL)) AS t(name, n, x)";

    private String url;
    private String user;
    private String password;

    private static String setting(String name) {
        // The environment variable is only the default, so a system property of the same name
        // wins; if both are missing the result is null.
        return System.getProperty(name, System.getenv(name));
    }

    @BeforeEach
    void setUp() {
        url = setting("TREEMAP_TEST_PG_URL");
        user = setting("TREEMAP_TEST_PG_USER");
        password = setting("TREEMAP_TEST_PG_PASSWORD");
        // Only the URL is required; user and password may still be null and are passed on as they
        // are.
        assumeTrue(url != null, "TREEMAP_TEST_PG_URL is not set");
    }

    @Test
    void queryReturnsItsRowsTypedByTheirColumns() throws SQLException {
        final MutableDataFrame<Integer, String, Object> dataFrame =
                new JDBCDataSource(DatabaseDriverFactory.find("PostgreSQL"), url, user, password, QUERY).loadDataFrame(null);

        // Column classes follow the SQL types: text becomes String, the integer literal Integer
        // and the decimal literal Double.
        assertEquals(List.of(String.class, Integer.class, Double.class), Arrays.asList(dataFrame.getColumnClass("name"),
                dataFrame.getColumnClass("n"), dataFrame.getColumnClass("x")));
        assertEquals(2, dataFrame.getRowCount());
        assertEquals(Arrays.asList("a", 1, 2.5), Arrays.asList(dataFrame.getValueAt(0, "name"), dataFrame.getValueAt(0, "n"), dataFrame.getValueAt(0, "x")));
        // The NULL decimal comes back as null, not as 0.0, so the frame keeps missing values.
        assertEquals(Arrays.asList("b", 2, null), Arrays.asList(dataFrame.getValueAt(1, "name"), dataFrame.getValueAt(1, "n"), dataFrame.getValueAt(1, "x")));
    }

    @Test
    void wrongPasswordIsRefused() {
        final JDBCDataSource dataSource = new JDBCDataSource(DatabaseDriverFactory.find("PostgreSQL"), url, user, password + "-wrong", QUERY);
        // The password is altered rather than cleared, so the refusal comes from the server
        // checking credentials.
        assertThrows(SQLException.class, () -> dataSource.loadDataFrame(null));
    }
}
