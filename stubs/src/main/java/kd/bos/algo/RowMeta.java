// Stand-in for the host platform: the field names of a DataSet.
package kd.bos.algo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowMeta {

    private final String[] fieldNames;
    private final Map<String, Integer> indexes = new HashMap<>();

    public RowMeta(List<String> fieldNames) {
        this.fieldNames = fieldNames.toArray(new String[0]);
        for (int i = this.fieldNames.length - 1; i >= 0; i--) {
            indexes.put(this.fieldNames[i].toLowerCase(), i);
        }
    }

    public int getFieldCount() {
        return fieldNames.length;
    }

    public String getFieldName(int index) {
        return fieldNames[index];
    }

    /** The index of the field (any case), or -1. */
    public int getFieldIndex(String name) {
        Integer index = indexes.get(name.toLowerCase());
        return index == null ? -1 : index;
    }
}
