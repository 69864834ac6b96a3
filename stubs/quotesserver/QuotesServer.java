// Stand-in for the app's online quotes server, which can't be had: a small HTTP server on 127.0.0.1
// that serves the JSON files of a folder (stubs/quotesserver/data) in the three levels the quotes
// browser reads: index.json (languages), one file of sections per language, one file of quotes per
// section. "{base}" in a file becomes this server's address, so the links point back here.
// The tests and the README's start command start it and set "textoon.quotes.url" (CipherClient) to it.
package quotesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class QuotesServer {
    private final HttpServer server;
    public final String base;

    /** Serves the files of dataDir on a free port of 127.0.0.1 until stop(). */
    public QuotesServer(final File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", (HttpExchange exchange) -> {
            File file = new File(dataDir, exchange.getRequestURI().getPath().substring(1));
            boolean found = file.isFile() && file.getParentFile().equals(dataDir);
            byte[] body = found
                    ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8)
                    : "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Starts a server on the shipped data and points the app's quotes address at its index. */
    public static QuotesServer startForApp() throws IOException {
        QuotesServer quotes = new QuotesServer(new File("stubs/quotesserver/data").getAbsoluteFile());
        System.setProperty("textoon.quotes.url", quotes.base + "/index.json");
        return quotes;
    }

    public void stop() {
        server.stop(0);
    }
}
