/*
 * STAND-IN: this server stands in for the maker's dataset servers (the treemap.servers preference,
 * https://public.vendor.example/, and the empty window's https://datasets.example/), which cannot be reached here.
 * It serves the files of a folder it is given, for runs and tests of File > Open Dataset
 * (com.zalrora.app.java.document.PopulateOpenDatasetCommand and OpenDatasetCommand).
 */
package stubs.dataset;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Serves, on the loopback address, the regular files of one folder:
 * <ul>
 * <li>{@code GET /rest/list}: the file names, one a line (text/plain, UTF-8), sorted;</li>
 * <li>{@code GET /rest/get/NAME}: the content of file NAME; a name that is not a file of the folder gets 404.</li>
 * </ul>
 * Usage: {@code java -cp treemap-stubs.jar stubs.dataset.DatasetServer PORT FOLDER} (port 0 takes a free port); it
 * prints the address to give as {@code -Dtreemap.server.url=...}.
 */
public class DatasetServer {

    private static final String LIST = "/rest/list";
    private static final String GET = "/rest/get/";

    private final HttpServer server;
    private final File folder;

    /**
     * Starts the server.
     *
     * @param port   the port, or 0 for a free one
     * @param folder the folder whose files are the datasets
     * @throws IOException when the port cannot be had
     */
    public DatasetServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return the server address, ending with a slash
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
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
            } else if (LIST.equals(path)) {
                String[] names = folder.list((dir, name) -> new File(dir, name).isFile());
                Arrays.sort(names);
                send(exchange, "text/plain; charset=utf-8", String.join("\n", names).concat("\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(GET) && path.indexOf('/', GET.length()) < 0 && new File(folder, path.substring(GET.length())).isFile()) {
                send(exchange, "application/octet-stream", Files.readAllBytes(new File(folder, path.substring(GET.length())).toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Starts a server until the process is ended.
     *
     * @param args PORT FOLDER
     * @throws IOException when the port cannot be had
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 2 || !new File(args[1]).isDirectory()) {
            System.err.println("Usage: DatasetServer PORT FOLDER");
            System.exit(2);
        }
        DatasetServer server = new DatasetServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Dataset server at " + server.getURL());
    }
}
