package com.daltevex.data.source;

import com.daltevex.common.file.CartoPlotFileType;
import com.daltevex.common.file.CommaDelimitedFileType;
import com.daltevex.common.file.FileType;
import com.daltevex.common.file.HighDFileType;
import com.daltevex.common.file.InfoScopeFileType;
import com.daltevex.common.file.JsonFileType;
import com.daltevex.common.file.MicrosoftExcelFileType;
import com.daltevex.common.file.TabDelimitedFileType;
import com.daltevex.common.file.TreeMapFileType;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Makes the data source that reads a file or URL, chosen by the file type its name's extension tells.
 */
public final class DataSourceFactory {

    /** The reader of each file type, tried in this order. */
    private static final Map<FileType, Function<URL, DataSource>> READERS = new LinkedHashMap<>();

    static {
        READERS.put(TreeMapFileType.getInstance(), DocumentDataSource::new);
        READERS.put(InfoScopeFileType.getInstance(), DocumentDataSource::new);
        READERS.put(HighDFileType.getInstance(), DocumentDataSource::new);
        READERS.put(CartoPlotFileType.getInstance(), DocumentDataSource::new);
        READERS.put(CommaDelimitedFileType.getInstance(), CommaDelimitedDataSource::new);
        READERS.put(TabDelimitedFileType.getInstance(), TabDelimitedDataSource::new);
        READERS.put(MicrosoftExcelFileType.getInstance(), ExcelDataSource::new);
        READERS.put(JsonFileType.getInstance(), JsonDataSource::new);
    }

    private DataSourceFactory() {
    }

    /**
     * @param file a data file
     * @return the data source reading the file
     * @throws IllegalArgumentException when no reader knows the file's type
     */
    public static DataSource getDataSource(File file) {
        return getDataSource(URLDataSource.toURL(file));
    }

    /**
     * @param url the location of a data file; its path ends with the file's extension
     * @return the data source reading the URL
     * @throws IllegalArgumentException when no reader knows the file's type
     */
    public static DataSource getDataSource(URL url) {
        for (Map.Entry<FileType, Function<URL, DataSource>> reader : READERS.entrySet()) {
            if (reader.getKey().accept(url.getPath())) {
                return reader.getValue().apply(url);
            }
        }
        throw new IllegalArgumentException("Unsupported file type: " + url);
    }
}
