/*
 * STAND-IN: this server stands in for the maker's update server (https://updates.example/installers/updates.xml),
 * which cannot be reached here. It serves an updates file built from its arguments, for runs and tests of the
 * update check (com.daltevex.util.update.CheckForUpdateAction).
 */
package stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves {@code GET /installers/updates.xml} on the loopback address:
 * <pre>
 * &lt;updates&gt;
 *   &lt;update id="ID" version="VERSION" url="DOWNLOAD_URL"/&gt;
 * &lt;/updates&gt;
 * </pre>
 * Any other path gets 404.
 * <p>
 * Usage: {@code java -cp treemap-stubs.jar stubs.update.UpdateServer PORT VERSION DOWNLOAD_URL [ID]} (port 0 takes
 * a free port; ID is the installer id, 699 by default); it prints the address to give as
 * {@code -Dtreemap.update.url=...}.
 */
public class UpdateServer {

    /** The path of the updates file. */
    public static final String PATH = "/installers/updates.xml";

    private final HttpServer server;
    private final byte[] updates;

    /**
     * Starts the server.
     *
     * @param port        the port, or 0 for a free one
     * @param id          the installer id of the entry
     * @param version     the version offered
     * @param downloadUrl the address of the version's download
     * @throws IOException when the port cannot be had
     */
    public UpdateServer(int port, String id, String version, String downloadUrl) throws IOException {
        updates = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updates>\n  <update id=\"" + escape(id) + "\" version=\"" + escape(version)
                + "\" url=\"" + escape(downloadUrl) + "\"/>\n</updates>\n").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return the address of the updates file
     */
    public String getURL() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
    }

    /**
     * Stops the server.
     */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
            } else if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, updates.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(updates);
                }
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * Starts a server until the process is ended.
     *
     * @param args PORT VERSION DOWNLOAD_URL [ID]
     * @throws IOException when the port cannot be had
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("Usage: UpdateServer PORT VERSION DOWNLOAD_URL [ID]");
            System.exit(2);
        }
        final UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args.length > 3 ? args[3] : "699", args[1], args[2]);
        System.out.println("Update server at " + server.getURL());
    }
}
