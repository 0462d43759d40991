package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.molap.dataframe.MutableDataFrame;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import nu.xom.Document;

/**
 * Reads the result of an SQL query. Each load connects to the database, runs the query as it was given and
 * makes a column of each result column, typed by its JDBC type: Boolean, Integer, Long, Float, Double
 * (also for decimals), Date (dates, times and timestamps) and String for the rest.
 */
public class JDBCDataSource implements DataSource {

    private final DatabaseDriver databaseDriver;
    private final String url;
    private final String user;
    private final String password;
    private final String query;

    /**
     * @param databaseDriver the driver to connect with
     * @param url            the JDBC connection URL
     * @param user           the database user
     * @param password       the user's password
     * @param query          the SQL query whose result is read
     */
    public JDBCDataSource(DatabaseDriver databaseDriver, String url, String user, String password, String query) {
        this.databaseDriver = databaseDriver;
        this.url = url;
        this.user = user;
        this.password = password;
        this.query = query;
    }

    /**
     * Runs the query.
     *
     * @throws SQLException when the driver is missing, the connection is refused (for instance for a wrong
     *                      password) or the query fails
     */
    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws SQLException {
        try {
            Class.forName(databaseDriver.getClassName());
        } catch (ClassNotFoundException e) {
            throw new SQLException("No JDBC driver " + databaseDriver.getClassName(), e);
        }

        try (Connection connection = DriverManager.getConnection(url, user, password);
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(query)) {
            final ResultSetMetaData metaData = resultSet.getMetaData();
            final MutableDataFrame<Integer, String, Object> dataFrame = new DefaultDataFrame<>();
            final String[] columns = new String[metaData.getColumnCount()];
            final Set<String> used = new HashSet<>();
            for (int c = 0; c < columns.length; c++) {
                String name = metaData.getColumnLabel(c + 1);
                if (!used.add(name)) {
                    name = name + " " + (c + 1);
                    used.add(name);
                }
                columns[c] = name;
                dataFrame.addColumn(name, name, getColumnClass(metaData.getColumnType(c + 1)));
            }

            while (resultSet.next()) {
                final Integer row = dataFrame.addRow();
                for (int c = 0; c < columns.length; c++) {
                    dataFrame.setValueAt(row, columns[c], getValue(resultSet, c + 1, metaData.getColumnType(c + 1)));
                }
            }
            return dataFrame;
        }
    }

    private static Class<?> getColumnClass(int type) {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return Boolean.class;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return Integer.class;
            case Types.BIGINT:
                return Long.class;
            case Types.REAL:
                return Float.class;
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return Double.class;
            case Types.DATE:
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return Date.class;
            default:
                return String.class;
        }
    }

    /**
     * Reads a value as the class of its column, or null for SQL NULL.
     */
    private static Object getValue(ResultSet resultSet, int column, int type) throws SQLException {
        final Class<?> columnClass = getColumnClass(type);
        final Object value;
        if (columnClass == Boolean.class) {
            value = resultSet.getBoolean(column);
        } else if (columnClass == Integer.class) {
            value = resultSet.getInt(column);
        } else if (columnClass == Long.class) {
            value = resultSet.getLong(column);
        } else if (columnClass == Float.class) {
            value = resultSet.getFloat(column);
        } else if (columnClass == Double.class) {
            value = resultSet.getDouble(column);
        } else if (columnClass == Date.class) {
            final Date date = type == Types.TIME || type == Types.TIME_WITH_TIMEZONE
                    ? resultSet.getTime(column) : resultSet.getTimestamp(column);
            value = date != null ? new Date(date.getTime()) : null;
        } else {
            value = resultSet.getString(column);
        }
        return resultSet.wasNull() ? null : value;
    }

    @Override
    public Document getDocument(ApplicationModel applicationModel) {
        return null;
    }

    @Override
    public DataSource getOriginalDataSource() {
        return this;
    }

    /**
     * @return null: a database is not read from a URL
     */
    @Override
    public URL getURL() {
        return null;
    }

    @Override
    public String toString() {
        return url;
    }
}
