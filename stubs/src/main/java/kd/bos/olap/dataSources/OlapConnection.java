// Replacement of the OLAP server: a connection to the in-process cube server; the address in the string is never dialled.
package kd.bos.olap.dataSources;

import java.util.Map;

public class OlapConnection implements AutoCloseable {

    private final String connectionString;
    private final String catalog;
    /** kept, not checked: the server is in-process and open to every connection */
    private String userName;
    private String password;
    private boolean open;

    public OlapConnection(String connectionString) {
        this.connectionString = connectionString;
        Map<String, String> parts = OlapConnectionStringBuilder.parse(connectionString);
        String initialCatalog = parts.get(OlapConnectionStringBuilder.INITIAL_CATALOG);
        this.catalog = initialCatalog == null || initialCatalog.isEmpty() ? null : initialCatalog;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void Open() {
        open = true;
    }

    @Override
    public void close() {
        open = false;
    }

    /** the cube that select, save, compute and backup commands work on; null when none was given */
    public String getCatalog() {
        return catalog;
    }

    @Override
    public String toString() {
        return connectionString;
    }
}
