package kd.epm.eb.common.utils.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollUtils {
    /**
     * 传参得到数组
     *
     * @param t 值
     * @return 数组
     */
    @SafeVarargs
    public static <T> T[] getArray(T... t) {
        // Returns the varargs array itself, not a copy.
        return t;
    }

    /**
     * 是否为空[PS:null也为空]
     *
     * @param array 数组
     * @return 是否为空【true：空，false：非空】
     */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 是否非空
     *
     * @param array 数组
     * @return 是否非空【true：非空，false：空】
     */
    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    /**
     * 获取list
     *
     * @param map Map类型的集合
     * @return Entity类型的集合
     */
    public static <K, V> List<Map.Entry<K, V>> getMapEntryList(Map<K, V> map) {
        // The result is a mutable snapshot. Calling setValue on an entry can still write through
        // to the map. A null map throws.
        return new ArrayList<>(map.entrySet());
    }
}
