// Replacement of the OLAP server: builds a connection string "Provider=..;Data Source=..;Timeout=..;Initial Catalog=..".
package kd.bos.olap.dataSources;

import java.util.LinkedHashMap;
import java.util.Map;

public class OlapConnectionStringBuilder {

    static final String PROVIDER = "Provider";
    static final String DATA_SOURCE = "Data Source";
    static final String TIMEOUT = "Timeout";
    static final String INITIAL_CATALOG = "Initial Catalog";

    private final Map<String, String> parts = new LinkedHashMap<>();

    public void setProvider(String provider) {
        parts.put(PROVIDER, provider);
    }

    public void setDataSource(String dataSource) {
        parts.put(DATA_SOURCE, dataSource);
    }

    public void setTimeout(int timeout) {
        parts.put(TIMEOUT, String.valueOf(timeout));
    }

    public void setInitialCatalog(String catalog) {
        parts.put(INITIAL_CATALOG, catalog);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> part : parts.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(part.getKey()).append('=').append(part.getValue());
        }
        return sb.toString();
    }

    /** Splits a connection string back into its parts. */
    static Map<String, String> parse(String connectionString) {
        Map<String, String> map = new LinkedHashMap<>();
        if (connectionString != null) {
            for (String part : connectionString.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }
}
