// Stand-in for the host platform: filter conditions set on a list (field, operator, value rows, all and-joined).
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class FilterCondition {

    private final List<QFilter> rows = new ArrayList<>();

    public FilterCondition addFilterRow(String fieldName, String compareType, Object value) {
        rows.add(new QFilter(fieldName, compareType, value));
        return this;
    }

    public List<QFilter> getFilterRows() {
        return rows;
    }
}
