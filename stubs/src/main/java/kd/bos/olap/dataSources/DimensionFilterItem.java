// Replacement of the OLAP server: restricts one dimension to the listed members.
package kd.bos.olap.dataSources;

import java.util.List;

public class DimensionFilterItem {

    private final String name;
    private final List<String> values;

    public DimensionFilterItem(String name, List<String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return name + "=" + values;
    }
}
