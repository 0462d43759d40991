package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import nu.xom.Document;

/**
 * A place the application reads a table from: a file, a URL, a database. Each call of
 * {@link #loadDataFrame(Object)} reads the data again.
 */
public interface DataSource {

    /**
     * Reads the data into a new data frame whose rows are numbered from 0 and whose columns are named by
     * the source's column names.
     *
     * @param window the window the reading is done for (a parent for dialogs); may be null
     * @return the data frame
     * @throws IOException  when the data cannot be read
     * @throws SQLException when a query fails
     */
    MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException, SQLException;

    /**
     * Returns the settings an application stored with the data.
     *
     * @param applicationModel the application whose settings are asked for
     * @return the settings document, or null when the data has none
     */
    Document getDocument(ApplicationModel applicationModel);

    /**
     * Returns the source the data originally came from, which a reload reads again. Sources that are not
     * copies of another source return themselves.
     *
     * @return the original data source
     */
    DataSource getOriginalDataSource();

    /**
     * @return where the data is read from, or null when it is not read from a URL
     */
    URL getURL();
}
