// Stand-in for the maker's licence server (PurchaseAct_CheckURL / PurchaseAct_BuyURL), for runs and tests on this
// machine only. It ALWAYS refuses: every request gets "0" (purchase status 0, not licensed), the reply PurchaseCanvas
// reads as a refusal, so the game shows its demo message. It binds 127.0.0.1 only and logs each request line.
// Run: java stubs/licence/LicenceServer.java [port]   (default 8765)
package unnamed;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public final class LicenceServer {
    public static final int PORT = 8765;
    private final HttpServer server;

    /** Binds the port: a client's request waits there until serve(). */
    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getProtocol());
            byte[] body = "0".getBytes("US-ASCII");
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public LicenceServer serve() {
        server.start();
        System.out.println("licence stand-in (always refuses) on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).serve();
    }
}
