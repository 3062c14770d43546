// Stand-in for the SDK's server, which can't be had here: on a free port of this machine it answers
// every GET with the config JSON it was given, or with the error code it was told to give (405 to
// other methods).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ConfigServer implements AutoCloseable {
    private final HttpServer server;
    private final String config;
    private volatile int errorCode;

    public ConfigServer(String config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The address to hand the SDK's start. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/config";
    }

    /** From now on each GET gets this code and no config; 0 serves the config again. */
    public void failWith(int code) {
        errorCode = code;
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code = "GET".equals(exchange.getRequestMethod()) ? errorCode : 405;
        byte[] body = (code == 0 ? config : "error " + code).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code == 0 ? 200 : code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
