package kd.epm.eb.common.utils.base;

import org.apache.commons.lang3.StringUtils;

/**
 * Enum utils
 *
 */
public class EnumUtils {

    /**
     * get enum
     *
     * @param clazz        clazz
     * @param indexInteger index integer
     * @return enum
     */
    public static <E extends Enum<E>> E getEnum(Class<E> clazz, Integer indexInteger) {
        // Index is the enum's declaration position, as ordinal() returns, not any field of the
        // constant.
        if (indexInteger == null || indexInteger < 0) {
            return null;
        }
        final E[] enumObjectArray = clazz.getEnumConstants();
        // An index past the last constant gives null rather than an exception; getEnumConstants is
        // null when clazz is not an enum.
        if (enumObjectArray == null || indexInteger + 1 > enumObjectArray.length) {
            return null;
        }
        return enumObjectArray[indexInteger];
    }

    /**
     * get enum
     *
     * @param clazz        clazz
     * @param indexLong index long
     * @return enum
     */
    public static <E extends Enum<E>> E getEnum(Class<E> clazz, Long indexLong) {
        if (indexLong == null) {
            return null;
        }
        // intValue truncates, so a value outside the int range can wrap to an unrelated index or
        // turn negative.
        return getEnum(clazz, indexLong.intValue());
    }

    /**
     * get enum
     *
     * @param clazz      clazz
     * @param nameString name string
     * @return enum
     */
    public static <E extends Enum<E>> E getEnum(Class<E> clazz, String nameString) {
        // Name lookup is exact and case-sensitive; blank or unknown names give null instead of
        // throwing as Enum.valueOf does.
        if (StringUtils.isBlank(nameString)) {
            return null;
        }
        final E[] enumObjectArray = clazz.getEnumConstants();
        if (enumObjectArray == null) {
            return null;
        }
        for (E e : enumObjectArray) {
            if (nameString.equals(e.name())) {
                return e;
            }
        }
        return null;
    }

}
