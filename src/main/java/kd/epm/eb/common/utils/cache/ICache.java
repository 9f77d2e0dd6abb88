/*
 * Declares a shared cache of strings, kept either under a plain key or under a key inside the map
 * of a type; set and hmSet also take a timeout with its TimeUnit.
 */
package kd.epm.eb.common.utils.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A shared string cache: plain keys, and "type" keys holding a map of keys to values.
 */
public interface ICache {

    boolean contains(String key);

    boolean contains(String type, String key);

    String get(String key);

    String get(String type, String key);

    /**
     * Reads several keys of one type in one call.
     */
    List<String> getAll(String type, String[] keys);

    void set(String key, String value);

    void set(String key, String value, int timeout, TimeUnit timeUnit);

    void set(String type, String key, String value);

    void set(String type, String key, String value, int timeout, TimeUnit timeUnit);

    void hmSet(String type, Map<String, String> keyValues);

    void hmSet(String type, Map<String, String> keyValues, int timeout, TimeUnit timeUnit);

    Map<String, String> hGet(String type);

    void remove(String key);
}
