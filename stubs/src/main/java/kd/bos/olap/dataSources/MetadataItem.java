// Replacement of the OLAP server: a named item of a metadata command.
package kd.bos.olap.dataSources;

public class MetadataItem {

    private final String name;

    public MetadataItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
