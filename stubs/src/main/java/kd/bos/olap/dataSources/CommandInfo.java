// Replacement of the OLAP server: base of every command, with its extension properties.
package kd.bos.olap.dataSources;

import java.util.Map;

public abstract class CommandInfo {

    private Map<String, String> extProperties;

    public Map<String, String> getExtProperties() {
        return extProperties;
    }

    public void setExtProperties(Map<String, String> extProperties) {
        this.extProperties = extProperties;
    }
}
