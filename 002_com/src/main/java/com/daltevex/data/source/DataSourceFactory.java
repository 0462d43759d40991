package com.daltevex.data.source;

import com.daltevex.common.file.CartoPlotFileType;
import com.daltevex.common.file.CommaDelimitedFileType;
import com.daltevex.common.file.FileType;
import com.daltevex.common.file.GeoJSONFileType;
import com.daltevex.common.file.HCILFileType;
import com.daltevex.common.file.HTMLTagCloudFileType;
import com.daltevex.common.file.HighDFileType;
import com.daltevex.common.file.InfoScopeFileType;
import com.daltevex.common.file.JarFileType;
import com.daltevex.common.file.JsonFileType;
import com.daltevex.common.file.MicrosoftAccessFileType;
import com.daltevex.common.file.MicrosoftExcelFileType;
import com.daltevex.common.file.MicrosoftProjectDataInterchangeFileType;
import com.daltevex.common.file.MicrosoftProjectExchangeFileType;
import com.daltevex.common.file.MicrosoftProjectFileType;
import com.daltevex.common.file.ODFSpreadsheetFileType;
import com.daltevex.common.file.ParquetFileType;
import com.daltevex.common.file.RTFTagCloudFileType;
import com.daltevex.common.file.SASFileType;
import com.daltevex.common.file.SPSSFileType;
import com.daltevex.common.file.ShapefileFileType;
import com.daltevex.common.file.TabDelimitedFileType;
import com.daltevex.common.file.TextTagCloudFileType;
import com.daltevex.common.file.TreeMLFileType;
import com.daltevex.common.file.TreeMapFileType;
import com.daltevex.common.file.ZipFileType;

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
        READERS.put(ODFSpreadsheetFileType.getInstance(), OpenDocumentDataSource::new);
        READERS.put(ParquetFileType.getInstance(), ParquetDataSource::new);
        READERS.put(ZipFileType.getInstance(), ZipDataSource::new);
        READERS.put(JarFileType.getInstance(), ZipDataSource::new);
        // .xml is both Microsoft Project XML and TreeML: the root element tells them apart
        READERS.put(MicrosoftProjectDataInterchangeFileType.getInstance(), url -> TreeMLDataSource.isTreeML(url) ? new TreeMLDataSource(url) : new ProjectDataSource(url));
        READERS.put(TreeMLFileType.getInstance(), TreeMLDataSource::new);
        READERS.put(MicrosoftProjectExchangeFileType.getInstance(), ProjectDataSource::new);
        READERS.put(MicrosoftProjectFileType.getInstance(), ProjectDataSource::new);
        READERS.put(HCILFileType.getInstance(), HCILDataSource::new);
        READERS.put(GeoJSONFileType.getInstance(), GeoJSONDataSource::new);
        READERS.put(ShapefileFileType.getInstance(), ShapefileDataSource::new);
        READERS.put(SPSSFileType.getInstance(), SPSSDataSource::new);
        READERS.put(SASFileType.getInstance(), SASDataSource::new);
        READERS.put(MicrosoftAccessFileType.getInstance(), AccessDataSource::new);
        READERS.put(TextTagCloudFileType.getInstance(), TextTagCloudDataSource::new);
        READERS.put(RTFTagCloudFileType.getInstance(), RTFTagCloudDataSource::new);
        READERS.put(HTMLTagCloudFileType.getInstance(), HTMLTagCloudDataSource::new);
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
