/*
 * Immutable holder of the four connection values of an OLAP server. Each value is set once by the
 * constructor and only read through its getter, so an instance cannot change after it is built.
 */
package kd.epm.eb.common.olapdao;

/**
 * Address and (encrypted) credentials of an OLAP server, from an epm_datasource record.
 */
public class ShrekDataSource {

    private final String ip;
    private final String port;
    private final String username;
    private final String password;

    public ShrekDataSource(String ip, String port, String username, String password) {
        this.ip = ip;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
