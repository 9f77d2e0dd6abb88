// Replacement of the audit search server: a small HTTP server on this host that receives and keeps audit documents.
package kd.bos.olap.audit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Understands the part of the search server's REST interface the audit uses:
 * {@code HEAD /index} (200 or 404), {@code PUT /index} (creates it) and
 * {@code POST /index/_doc} (keeps the JSON body, creating the index if needed).
 */
public final class AuditSearchServer implements AutoCloseable {

    private final HttpServer http;
    private final Map<String, List<String>> indexes = new LinkedHashMap<>();

    private AuditSearchServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static AuditSearchServer start(int port) throws IOException {
        return new AuditSearchServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public synchronized boolean hasIndex(String index) {
        return indexes.containsKey(index);
    }

    /** The documents kept in the index, as received. */
    public synchronized List<String> getDocuments(String index) {
        List<String> docs = indexes.get(index);
        return docs == null ? new ArrayList<>() : new ArrayList<>(docs);
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String method = exchange.getRequestMethod();
        String body = read(exchange.getRequestBody());
        String index = path[0];
        int code;
        String answer;
        synchronized (this) {
            if (path.length == 1 && "HEAD".equals(method)) {
                code = indexes.containsKey(index) ? 200 : 404;
                answer = null;
            } else if (path.length == 1 && "PUT".equals(method)) {
                if (indexes.containsKey(index)) {
                    code = 400;
                    answer = "{\"error\":\"resource_already_exists_exception\",\"index\":\"" + index + "\"}";
                } else {
                    // Any body sent with the PUT, such as settings or mappings, is ignored here,
                    // while the search server applies it when creating the index.
                    indexes.put(index, new ArrayList<>());
                    code = 200;
                    answer = "{\"acknowledged\":true,\"index\":\"" + index + "\"}";
                }
            } else if (path.length == 2 && "_doc".equals(path[1]) && "POST".equals(method)) {
                List<String> docs = indexes.computeIfAbsent(index, k -> new ArrayList<>());
                docs.add(body);
                code = 201;
                // The id is the document's position in its index, 1 for the first, whereas the
                // search server generates its own unique ids.
                answer = "{\"_index\":\"" + index + "\",\"_id\":\"" + docs.size() + "\",\"result\":\"created\"}";
            } else {
                code = 400;
                answer = "{\"error\":\"unsupported request " + method + "\"}";
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
