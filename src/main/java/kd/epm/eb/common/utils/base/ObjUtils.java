/*
 * Null-tolerant conversions and checks for loosely typed values, plus a serialization-based deep
 * copy that relies on close() to release its streams. The conversion methods return null for null
 * input and for types they do not handle.
 */
package kd.epm.eb.common.utils.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 对象工具类
 *
 */
public class ObjUtils {

    public static Long getLong(Object object) {

        if (object == null) {
            return null;
        }
        // Numbers are turned into text so they go through the same check as strings; for example,
        // Integer 42 becomes "42" and then 42L.
        if (object instanceof Number) {
            object = object.toString();
        }

        if (object instanceof String) {

            String stringInfo = (String) object;

            // Empty or non-numeric text such as "abc" yields null without a parse attempt.
            return stringInfo.isEmpty() || !NumberUtils.isCreatable(stringInfo) ? null : Long.valueOf(stringInfo);

        } else {

            // 不支持的变量类型
            return null;
        }


    }

    public static String getString(Object object) {

        if (object == null) {
            return null;
        }

        return object instanceof String ? (String) object : object.toString();
    }

    /**
     * 深拷贝
     * 要求实体类实现java.io.Serializable接口
     *
     * @param original 原对象
     */
    @SuppressWarnings ("unchecked")
    public static <T> T deepClone(T original) {
        // Copies by writing the object to an in-memory byte stream with Java serialization and
        // reading it back, so the whole object graph must be serializable. Any failure is wrapped
        // in a RuntimeException.
        if (original == null){
            return null;
        }
        ByteArrayOutputStream baos = null;
        ObjectOutputStream out = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            baos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(baos);
            out.writeObject(original);
            bais = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bais);
            return (T) ois.readObject();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        } finally {
            // Streams are closed readers first, then writers. close() swallows their errors, so
            // cleanup cannot replace the result or the original exception.
            ObjUtils.close(ois, bais, out, baos);
        }
    }

    /**
     * 异常处理
     *
     * @param closeables 可关闭的对象
     */
    @SuppressWarnings ("RedundantThrows")
    public static void close(AutoCloseable... closeables){
        // A null array, an empty array and null entries are skipped. Each close failure is ignored
        // so later resources still get closed.
        if (closeables == null || closeables.length == 0){
            return;
        }
        for (AutoCloseable closeable : closeables) {
            if (closeable == null){
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable ignore) {
                // ignore
            }
        }
    }

    public static Boolean getBoolean(Object object) {

        if (object == null) {
            return null;
        }

        // Only Boolean objects and the exact strings "1" and "0" are recognised; text such as
        // "true" or an Integer 1 falls through to null.
        if (object instanceof Boolean) {
            return (Boolean)object;
        } else if (object instanceof String) {
            if ("1".equals(object)) {
                return Boolean.TRUE;
            } else if ("0".equals(object)) {
                return Boolean.FALSE;
            }
        }

        return null;
    }

    public static boolean isString(Object... objects) {

        if (objects == null || objects.length == 0) {
            return false;
        }

        // Every argument must be a String; a null argument fails instanceof, so isString("a",
        // null) is false.
        return Arrays.stream(objects).allMatch(item -> item instanceof String);
    }

    public static Object[] getObjectArray(Object... objects) {

        return objects;
    }

    /**
     * Empty or null input gives false, so nullOrZero() with no arguments gives true. (1L, 0L)
     * gives false because one value is zero.
     */
    public static boolean notNullOrZero(Long... longs) {

        if (longs == null || longs.length == 0) {
            return false;
        }

        return Arrays.stream(longs).allMatch(item -> item != null && item != 0);
    }

    public static boolean nullOrZero(Long... longs) {

        return !notNullOrZero(longs);
    }

    /**
     * 非空判断
     */
    public static boolean notNull(Object... objects) {

        // No arguments gives false, the same empty rule as notNullOrZero.
        if (objects == null || objects.length == 0) {
            return false;
        }

        return Arrays.stream(objects).allMatch(Objects::nonNull);
    }
}
