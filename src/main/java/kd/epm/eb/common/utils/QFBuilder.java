package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Collects query filters that all must hold.
 */
public class QFBuilder {

    /**
     * Kept in insertion order, because or() works on whichever filter was added last.
     */
    private final List<QFilter> filters = new ArrayList<>(16);

    public QFBuilder() {
    }

    public QFBuilder(String property, String cp, Object value) {
        add(property, cp, value);
    }

    public static QFBuilder newQFilter() {
        return new QFBuilder();
    }

    public QFBuilder add(String property, String cp, Object value) {
        return add(new QFilter(property, cp, value));
    }

    /**
     * A null filter is left out.
     */
    public QFBuilder add(QFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
        return this;
    }

    public QFBuilder add(Collection<QFilter> filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                add(filter);
            }
        }
        return this;
    }

    public QFBuilder and(String property, String cp, Object value) {
        return add(property, cp, value);
    }

    /**
     * Makes the last added filter "last or (property cp value)"; with no filter yet, the condition
     * is added on its own.
     */
    public QFBuilder or(String property, String cp, Object value) {
        if (filters.isEmpty()) {
            return add(property, cp, value);
        }
        // Only the last filter is widened; earlier ones still join by and. For example,
        // add(a).add(b).or(c) means a and (b or c).
        filters.get(filters.size() - 1).or(new QFilter(property, cp, value));
        return this;
    }

    /**
     * A copy of the filters.
     */
    public List<QFilter> toList() {
        return new ArrayList<>(filters);
    }

    public QFilter[] toArray() {
        // Always a new array; an empty builder gives an empty array, not null.
        return filters.toArray(new QFilter[0]);
    }

    public QFilter[] toArrays() {
        return toArray();
    }
}
