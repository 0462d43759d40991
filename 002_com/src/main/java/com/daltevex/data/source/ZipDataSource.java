package com.daltevex.data.source;

import com.daltevex.common.file.JarFileType;
import com.daltevex.common.file.ZipFileType;
import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the first data file of a known type inside a zip or jar archive (outside META-INF/), with the reader
 * of that type, through a "jar:" URL to the entry, so that files beside it (a shapefile's .dbf) are found.
 */
public class ZipDataSource extends URLDataSource {

    /**
     * @param url where the archive is read from
     */
    public ZipDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException, SQLException {
        return getEntryDataSource().loadDataFrame(window);
    }

    /**
     * @return the data source of the first entry of a known type
     * @throws IOException when the archive cannot be read or holds no such entry
     */
    private DataSource getEntryDataSource() throws IOException {
        try (ZipInputStream in = new ZipInputStream(openStream())) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                final String name = entry.getName();
                if (!entry.isDirectory() && !name.startsWith("META-INF/") && !ZipFileType.getInstance().accept(name)
                        && !JarFileType.getInstance().accept(name)) {
                    try {
                        final String path = new URI(null, null, "/" + name, null).getRawPath();
                        return DataSourceFactory.getDataSource(new URL("jar:" + getURL().toExternalForm() + "!" + path));
                    } catch (IllegalArgumentException | URISyntaxException e) {
                        // not a data file: try the next entry
                    }
                }
            }
        }
        throw new IOException("No data file in " + this);
    }
}
