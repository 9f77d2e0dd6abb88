// Stand-in for the host platform: a filter condition (property, operator, value) with and/or-joined filters.
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * Joined filters apply left to right: {@code a.and(b).or(c)} is {@code (a and b) or c}. and/or change
 * this filter and return it; a null filter is ignored.
 */
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("and", filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("or", filter));
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    /** The joined filters; with recursive, also those joined to them. */
    public List<QFilterNest> getNests(boolean recursive) {
        List<QFilterNest> result = new ArrayList<>(nests);
        if (recursive) {
            for (QFilterNest nest : nests) {
                result.addAll(nest.getFilter().getNests(true));
            }
        }
        return result;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Asks the evaluator about this condition and each joined filter, and combines the answers. */
    public boolean eval(QFilterEvaluator evaluator) {
        boolean result = evaluator.eval(this);
        for (QFilterNest nest : nests) {
            boolean next = nest.getFilter().eval(evaluator);
            result = nest.isAnd() ? result && next : result || next;
        }
        return result;
    }

    public String toSerializedString() {
        return SerializationUtils.serializeToBase64(this);
    }

    public static QFilter fromSerializedString(String text) {
        return (QFilter) SerializationUtils.deSerializeFromBase64(text);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(property).append(' ').append(cp).append(' ').append(value);
        for (QFilterNest nest : nests) {
            sb.insert(0, '(').append(") ").append(nest.getOp()).append(" (").append(nest.getFilter()).append(')');
        }
        return sb.toString();
    }

    public static class QFilterNest implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public boolean isAnd() {
            return "and".equals(op);
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
