// Stand-in for the host platform: shared cache of strings and string hashes, held in process, with timeouts.
package kd.bos.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DistributeSessionlessCache {

    /** A key holds either a String or a Map of fields (a hash); expireAt 0 means never. */
    private static class Entry {
        Object value;
        long expireAt;
    }

    private final Map<String, Entry> entries = new HashMap<>();

    synchronized void clear() {
        entries.clear();
    }

    public synchronized boolean contains(String key) {
        return live(key) != null;
    }

    public synchronized boolean contains(String key, String field) {
        Map<String, String> hash = hash(key);
        return hash != null && hash.containsKey(field);
    }

    public synchronized String get(String key) {
        Entry entry = live(key);
        return entry != null && entry.value instanceof String ? (String) entry.value : null;
    }

    public synchronized String get(String key, String field) {
        Map<String, String> hash = hash(key);
        return hash == null ? null : hash.get(field);
    }

    public synchronized List<String> get(String key, String[] fields) {
        Map<String, String> hash = hash(key);
        List<String> values = new ArrayList<>(fields.length);
        for (String field : fields) {
            values.add(hash == null ? null : hash.get(field));
        }
        return values;
    }

    /** All fields of the hash under the key; empty when there is none. */
    public synchronized Map<String, String> getAll(String key) {
        Map<String, String> hash = hash(key);
        return hash == null ? new HashMap<String, String>() : new HashMap<>(hash);
    }

    public synchronized void put(String key, String value) {
        put(key, value, 0, null);
    }

    public synchronized void put(String key, String value, int timeout, TimeUnit unit) {
        Entry entry = new Entry();
        entry.value = value;
        entry.expireAt = expireAt(timeout, unit);
        entries.put(key, entry);
    }

    public synchronized void put(String key, String field, String value, int timeout, TimeUnit unit) {
        Map<String, String> fields = new HashMap<>();
        fields.put(field, value);
        put(key, fields, timeout, unit);
    }

    public synchronized void put(String key, Map<String, String> fields) {
        put(key, fields, 0, null);
    }

    /** Adds the fields to the hash under the key; the timeout then applies to the whole key. */
    public synchronized void put(String key, Map<String, String> fields, int timeout, TimeUnit unit) {
        Entry entry = live(key);
        if (entry == null || !(entry.value instanceof Map)) {
            entry = new Entry();
            entry.value = new HashMap<String, String>();
            entries.put(key, entry);
        }
        @SuppressWarnings("unchecked")
        Map<String, String> hash = (Map<String, String>) entry.value;
        hash.putAll(fields);
        entry.expireAt = expireAt(timeout, unit);
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }

    private Entry live(String key) {
        Entry entry = entries.get(key);
        if (entry != null && entry.expireAt != 0 && System.nanoTime() - entry.expireAt >= 0) {
            entries.remove(key);
            return null;
        }
        return entry;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> hash(String key) {
        Entry entry = live(key);
        return entry != null && entry.value instanceof Map ? (Map<String, String>) entry.value : null;
    }

    private static long expireAt(int timeout, TimeUnit unit) {
        if (timeout <= 0 || unit == null) {
            return 0;
        }
        long at = System.nanoTime() + unit.toNanos(timeout);
        return at == 0 ? 1 : at;
    }
}
