/*
 * Sends plain HTTP requests to the audit search server through one shared instance. Each public
 * operation builds a path from the index name and goes through request. request reads the
 * es.audit.* settings again on every call, so changed system properties apply to the next request.
 * existIndex is true only for status 200. insertDoc and createIndex send JSON bodies, and any
 * error status makes them throw.
 */
package kd.epm.eb.common.elasticsearch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import kd.bos.encrypt.Encrypters;

/**
 * Client of the search server that keeps the audit documents, over its REST interface. The server of
 * a name is a setting: system properties {@code es.<name>.ip}, {@code .port}, {@code .httpport},
 * {@code .username}, {@code .password} (encrypted) and {@code .batchSize}.
 */
public final class ElasticSearchService {

    private static final String AUDIT = "audit";
    /**
     * batchSize is only returned to callers of getServerConfig; request does not read it.
     */
    private static final String[] KEYS = {"ip", "port", "httpport", "username", "password", "batchSize"};
    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    private static final ElasticSearchService INSTANCE = new ElasticSearchService();

    private ElasticSearchService() {
    }

    public static ElasticSearchService getInstance() {
        return INSTANCE;
    }

    /** The settings of the named server that are set. */
    public Map<String, String> getServerConfig(String name) {
        // Only keys whose property is set appear in the map. If none are set, the map is empty,
        // and request then throws.
        Map<String, String> config = new HashMap<>(8);
        for (String key : KEYS) {
            String value = System.getProperty("es." + name + "." + key);
            if (value != null) {
                config.put(key, value);
            }
        }
        return config;
    }

    public void insertDoc(String index, String json) {
        request("POST", "/" + index + "/_doc", json);
    }

    public boolean existIndex(String index) {
        return request("HEAD", "/" + index, null) == HttpURLConnection.HTTP_OK;
    }

    public void createIndex(String index) {
        request("PUT", "/" + index, "{}");
    }

    /** Sends a request to the audit server; a failure other than "not found" of HEAD throws. */
    private int request(String method, String path, String body) {
        Map<String, String> config = getServerConfig(AUDIT);
        // httpport takes precedence over port. With httpport 9200 and port 9300 the request goes
        // to port 9200; with only port 9300 set, it goes to 9300.
        String port = config.get("httpport") == null ? config.get("port") : config.get("httpport");
        if (config.get("ip") == null || port == null) {
            throw new IllegalStateException("the audit search server is not set (es.audit.ip, es.audit.port)");
        }
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + config.get("ip") + ":" + port + path).openConnection();
            http.setRequestMethod(method);
            http.setConnectTimeout(TIMEOUT);
            http.setReadTimeout(TIMEOUT);
            if (config.get("username") != null) {
                // A username with no password gives the token "user:" with an empty password. A
                // password that is set is decoded with Encrypters before use.
                String password = config.get("password") == null ? "" : Encrypters.decode(config.get("password"));
                String token = config.get("username") + ":" + password;
                http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
            }
            if (body != null) {
                // Output must be enabled before getOutputStream, or writing the body fails.
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = http.getResponseCode();
            // A HEAD that returns 404 gives back 404, so existIndex answers false instead of
            // throwing. Any other status of 300 or more throws with the server's error body; for
            // example, a PUT on an index that already exists gets a client error and throws.
            if (code >= 300 && !("HEAD".equals(method) && code == HttpURLConnection.HTTP_NOT_FOUND)) {
                throw new IllegalStateException(method + " " + path + " failed: " + code + " " + read(http.getErrorStream()));
            }
            http.disconnect();
            return code;
        } catch (IOException e) {
            // Connection, timeout and stream failures are rethrown unchecked, so the public
            // methods declare no IOException.
            throw new UncheckedIOException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        // A response with no error stream gives an empty text in the exception message.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // The loop stops when read returns -1 at the end of the stream. With a 1024-byte
            // buffer, read does not return 0 before that.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
