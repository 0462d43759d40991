package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import nu.xom.Document;

/**
 * A data source that reads a file, local or remote, from its URL. It stores no settings and is its own
 * original source.
 */
public abstract class URLDataSource implements DataSource {

    private final URL url;

    /**
     * @param url where the data is read from
     */
    protected URLDataSource(URL url) {
        this.url = url;
    }

    /**
     * @param file the file the data is read from
     */
    protected URLDataSource(File file) {
        this(toURL(file));
    }

    static URL toURL(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(file.getPath(), e);
        }
    }

    @Override
    public URL getURL() {
        return url;
    }

    /**
     * @return a new stream on the data; the caller closes it
     * @throws IOException when the data cannot be opened
     */
    protected InputStream openStream() throws IOException {
        return openStream(url);
    }

    /**
     * Opens a URL without the connection cache, so that closing the stream of an entry of a zip ("jar:" URL)
     * also closes the zip.
     */
    static InputStream openStream(URL url) throws IOException {
        final URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        return connection.getInputStream();
    }

    /**
     * Reads the data with a reader that needs a local file: the file itself, or else a temporary copy that is
     * deleted afterwards.
     *
     * @param reader reads the file
     * @return what the reader returns
     * @throws IOException when the data cannot be read
     */
    protected <T> T readFile(LocalFileReader<T> reader) throws IOException {
        if (url.getProtocol().equals("file")) {
            try {
                return reader.read(new File(url.toURI()));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        final String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
        final File copy = File.createTempFile("data", name.contains(".") ? name.substring(name.lastIndexOf('.')) : null);
        try (InputStream in = openStream()) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return reader.read(copy);
        } finally {
            Files.deleteIfExists(copy.toPath());
        }
    }

    /**
     * Reads data from a local file.
     *
     * @param <T> what is read
     */
    @FunctionalInterface
    protected interface LocalFileReader<T> {
        /**
         * @param file the file
         * @return what is read
         * @throws IOException when the file cannot be read
         */
        T read(File file) throws IOException;
    }

    @Override
    public Document getDocument(ApplicationModel applicationModel) {
        return null;
    }

    @Override
    public DataSource getOriginalDataSource() {
        return this;
    }

    @Override
    public String toString() {
        return url.toExternalForm();
    }
}
