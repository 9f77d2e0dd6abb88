// Stand-in for the host platform: filter value helpers.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class QFilterUtil {

    /** The values of an "in" filter value (collection, array or single value), without repeats. */
    public static Object[] getWithoutDuplicateInValues(Object value) {
        Set<Object> values = new LinkedHashSet<>();
        if (value instanceof Collection) {
            values.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                values.add(Array.get(value, i));
            }
        } else if (value != null) {
            values.add(value);
        }
        return values.toArray();
    }
}
