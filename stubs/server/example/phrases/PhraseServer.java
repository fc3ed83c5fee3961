// Stand-in for the phrase server at phrases.example, which can't be had here. On a loopback port it
// answers GET /dev/phrase.php with the JSON array held in the file it is given, read anew for each
// request. The app's URL stays as written: the JVM's http.proxyHost and http.proxyPort point it here.
package example.phrases;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class PhraseServer {
    private PhraseServer() {
    }

    /** Starts serving the file on a free loopback port. */
    public static HttpServer start(Path phrases) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dev/phrase.php", exchange -> {
            byte[] body = Files.readAllBytes(phrases);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
