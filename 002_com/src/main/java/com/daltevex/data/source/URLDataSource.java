package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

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
        return url.openStream();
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
