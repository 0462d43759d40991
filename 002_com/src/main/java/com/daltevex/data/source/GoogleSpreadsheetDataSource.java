package com.daltevex.data.source;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads a sheet of an online spreadsheet service as comma-delimited text: GET
 * {@code <service>sheets/<sheet name>} with the user and password in HTTP basic authentication, answered by
 * the sheet's rows as CSV (the first row names the columns), or 401 for a wrong user or password and 404 for
 * an unknown sheet. The service address is the system property {@value #URL_PROPERTY}, by default Google's.
 */
public class GoogleSpreadsheetDataSource extends DelimitedDataSource {

    /** System property holding the address of the spreadsheet service. */
    public static final String URL_PROPERTY = "treemap.spreadsheet.url";

    private static final String DEFAULT_URL = "https://spreadsheets.google.com/";

    private final String authorization;

    /**
     * @param username    the user of the service
     * @param password    the user's password
     * @param spreadsheet the name of the sheet to read
     */
    public GoogleSpreadsheetDataSource(String username, String password, String spreadsheet) {
        super(toURL(spreadsheet), ',');
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    private static URL toURL(String spreadsheet) {
        String service = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        if (!service.endsWith("/")) {
            service += "/";
        }
        try {
            return new URL(service + "sheets/" + URLEncoder.encode(spreadsheet, StandardCharsets.UTF_8).replace("+", "%20"));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(service, e);
        }
    }

    /**
     * @throws IOException with the reason when the service refuses the user or does not know the sheet
     */
    @Override
    protected InputStream openStream() throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) getURL().openConnection();
        connection.setRequestProperty("Authorization", authorization);
        final int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
            connection.disconnect();
            throw new IOException("Wrong user name or password for " + getURL().getHost());
        }
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Cannot read " + this + ": " + status + " " + connection.getResponseMessage());
        }
        return connection.getInputStream();
    }
}
