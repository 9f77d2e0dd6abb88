package kd.epm.eb.common.utils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Id checks and conversions. An id of null or 0 means "no id".
 */
public class IDUtils {

    public static boolean isNull(Long id) {
        // 0 counts the same as null.
        return id == null || id == 0L;
    }

    public static boolean isNotNull(Long id) {
        return !isNull(id);
    }

    public static boolean isEmptyLong(Long id) {
        return isNull(id);
    }

    public static boolean isNotEmptyLong(Long id) {
        return !isNull(id);
    }

    /**
     * A number or its text; null for null or blank text.
     */
    public static Long toLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // Fractions are cut off, so 3.9 gives 3.
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        // Surrounding spaces are trimmed, so " 42 " gives 42. Text that is not a number throws
        // NumberFormatException.
        return text.isEmpty() ? null : Long.valueOf(text);
    }

    /**
     * The ids of a collection in its order, without nulls; an empty set for null.
     */
    public static Set<Long> toLongs(Collection<?> values) {
        // Repeats collapse and the first position is kept, so [1, "1", null, 2] gives {1, 2}.
        Set<Long> ids = new LinkedHashSet<>();
        if (values != null) {
            for (Object value : values) {
                Long id = toLong(value);
                if (id != null) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}
