// Replacement of the OLAP server: the rows a select command returned, read one at a time.
package kd.bos.olap.dataSources;

import java.util.List;

public class OlapDataReader implements AutoCloseable {

    private final List<Object[]> rows;
    private final int fieldCount;
    private int index = -1;

    OlapDataReader(List<Object[]> rows, int fieldCount) {
        this.rows = rows;
        this.fieldCount = fieldCount;
    }

    /** Moves to the next row; false when there is none. */
    public boolean next() {
        if (index < rows.size()) {
            index++;
        }
        return index < rows.size();
    }

    public int getFieldCount() {
        return fieldCount;
    }

    /** Copies the current row into the caller's array. */
    public void getValues(Object[] values) {
        Object[] row = rows.get(index);
        System.arraycopy(row, 0, values, 0, Math.min(row.length, values.length));
    }

    @Override
    public void close() {
        index = rows.size();
    }
}
