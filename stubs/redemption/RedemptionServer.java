// Stand-in for the redemption (licence) server, which can't be had here. It refuses every code:
// it never answers with a "SUCCESS:" line. Start it with `java stubs/redemption/RedemptionServer.java`
// (port 8765 by default, as R.string.webserver says). See README.
package redemption;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RedemptionServer {
    /** The query of each request, in the order they came. */
    public static final List<String> queries = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            System.out.println("redemption request: " + exchange.getRequestURI().getPath() + "?" + query);
            byte[] body = "INVALID: this redemption code is not accepted\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Redemption stand-in listening on http://127.0.0.1:" + port + "/");
    }
}
