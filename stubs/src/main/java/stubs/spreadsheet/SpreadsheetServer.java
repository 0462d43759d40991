/*
 * STAND-IN: this server stands in for Google's spreadsheet service, which cannot be reached here. It is not
 * Google's API: it speaks the small protocol that GoogleSpreadsheetDataSource reads, for runs and tests.
 */
package stubs.spreadsheet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves sheets, each from a CSV file, on the loopback address to one user:
 * {@code GET /sheets/<name>} with HTTP basic authentication answers the file named {@code <name>.csv} as
 * {@code text/csv}; a missing or wrong user or password gets 401, an unknown sheet 404.
 * <p>
 * Usage: {@code java -cp treemap-stubs.jar stubs.spreadsheet.SpreadsheetServer PORT USER PASSWORD FILE.csv...}
 * (port 0 takes a free port); it prints the address to give as {@code -Dtreemap.spreadsheet.url=...}.
 */
public class SpreadsheetServer {

    private static final String SHEETS = "/sheets/";

    private final HttpServer server;
    private final String authorization;
    private final Map<String, Path> sheets = new LinkedHashMap<>();

    /**
     * Starts the server.
     *
     * @param port     the port, or 0 for a free one
     * @param user     the only user
     * @param password the user's password
     * @param files    the CSV files, each a sheet named by the file's name without ".csv"
     * @throws IOException when the port cannot be had
     */
    public SpreadsheetServer(int port, String user, String password, List<Path> files) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        for (Path file : files) {
            sheets.put(file.getFileName().toString().replaceFirst("(?i)\\.csv$", ""), file);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(SHEETS, this::handle);
        server.start();
    }

    /**
     * @return the address of the service, ending with a slash
     */
    public String getURL() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * Stops the server.
     */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            final Path sheet = sheets.get(exchange.getRequestURI().getPath().substring(SHEETS.length()));
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
            } else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"spreadsheets\"");
                exchange.sendResponseHeaders(401, -1);
            } else if (sheet == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                final byte[] body = Files.readAllBytes(sheet);
                exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }

    /**
     * Starts a server until the process is ended.
     *
     * @param args PORT USER PASSWORD FILE.csv...
     * @throws IOException when the port cannot be had
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("Usage: SpreadsheetServer PORT USER PASSWORD FILE.csv...");
            System.exit(2);
        }
        final List<Path> files = new ArrayList<>();
        for (int i = 3; i < args.length; i++) {
            files.add(Path.of(args[i]));
        }
        final SpreadsheetServer server = new SpreadsheetServer(Integer.parseInt(args[0]), args[1], args[2], files);
        System.out.println("Spreadsheet server at " + server.getURL());
    }
}
