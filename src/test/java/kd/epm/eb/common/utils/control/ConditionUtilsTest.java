/*
 * Runs QFilter conditions in memory: a QFilterEvaluator holds a map of property values and
 * ConditionUtils.get() evaluates a filter against it. Covers nested and/or filters, several
 * operators, and a null filter.
 */
package kd.epm.eb.common.utils.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.orm.query.QFilter;

/** A QFilter evaluated against a map of values in memory. */
public class ConditionUtilsTest {

    /**
     * Each call builds a fresh evaluator holding only the given values.
     */
    private static boolean run(QFilter filter, Map<String, Object> values) {
        ConditionUtils.QFilterEvaluator evaluator = new ConditionUtils.QFilterEvaluator();
        evaluator.setValues(values);
        return ConditionUtils.get().run(filter, evaluator);
    }

    @Test
    public void nestedFilterIsEvaluatedAgainstTheValues() {
        Map<String, Object> values = new HashMap<>();
        values.put("amount", 12L);
        values.put("name", "budget-2026");
        values.put("org", "A");
        // amount > 10 AND name like "budget%" AND (org in A, B OR org is null). With amount 12 it
        // holds; changing amount to 8 makes it false.
        QFilter filter = new QFilter("amount", ">", 10L)
                .and(new QFilter("name", "like", "budget%"))
                .and(new QFilter("org", "in", Arrays.asList("A", "B")).or(new QFilter("org", "is null", null)));
        assertTrue(run(filter, values));
        values.put("amount", 8L);
        assertFalse(run(filter, values));
    }

    @Test
    public void operatorsAndTheirEdges() {
        Map<String, Object> values = new HashMap<>();
        values.put("name", "abc");
        // A leading % matches any prefix, so "abc" matches "%bc".
        assertTrue(run(new QFilter("name", "like", "%bc"), values));
        assertFalse(run(new QFilter("name", "like", "a%c"), values));
        // A property absent from the map counts as null.
        assertTrue(run(new QFilter("missing", "is null", null), values));
        // "abc" is not in ["x"], so "not in" holds.
        assertTrue(run(new QFilter("name", "not in", Arrays.asList("x")), values));
        // between given a single value evaluates to false.
        assertFalse(run(new QFilter("name", "between", "a"), values));
        // A null filter evaluates to true.
        assertTrue(run(null, values));
    }
}
