package kd.epm.eb.common.utils.convert;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Converts a value to a given type: numbers by value, booleans as 1/0, anything else through its
 * text. Null gives null; text that is no number throws NumberFormatException.
 */
public class Convert {

    public static String toStr(Object value) {
        if (value == null) {
            return null;
        }
        // Plain text keeps a value such as 1E+3 from coming back as "1E+3"; it gives "1000".
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    public static BigDecimal toBigDecimal(Object value) {
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        // valueOf goes through the double's shortest text, so 0.1d gives 0.1 rather than its long
        // binary expansion.
        if (value instanceof Double || value instanceof Float) {
            return BigDecimal.valueOf(((Number) value).doubleValue());
        }
        // Any other Number, such as Integer or Long, goes through longValue.
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        // Text is trimmed first, so " 12.5 " gives 12.5.
        return new BigDecimal(value.toString().trim());
    }

    public static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        BigDecimal decimal = toBigDecimal(value);
        return decimal == null ? null : decimal.doubleValue();
    }

    public static Long toLong(Object value) {
        // A Double or Float is cut toward zero here: 3.9 gives 3.
        if (value instanceof Number && !(value instanceof BigDecimal)) {
            return ((Number) value).longValue();
        }
        BigDecimal decimal = toBigDecimal(value);
        return decimal == null ? null : decimal.longValue();
    }

    public static Integer toInt(Object value) {
        Long number = toLong(value);
        // intValue keeps the low 32 bits, so 4294967297 gives 1.
        return number == null ? null : number.intValue();
    }

    public static BigInteger toBigInteger(Object value) {
        if (value == null || value instanceof BigInteger) {
            return (BigInteger) value;
        }
        // The fraction is dropped: "2.7" gives 2.
        return toBigDecimal(value).toBigInteger();
    }

    /**
     * True for true, "true" (any case) and every number other than 0.
     */
    public static Boolean toBool(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = value.toString().trim();
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.valueOf(text);
        }
        // Other text must be a number: "0.00" gives false, "-1" true, and "yes" throws
        // NumberFormatException.
        return toBigDecimal(text).signum() != 0;
    }
}
