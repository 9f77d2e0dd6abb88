// Stand-in for the host platform: page cache held in a map.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class SimplePageCache implements IPageCache {

    private final Map<String, String> values = new HashMap<>();

    @Override
    public synchronized String get(String key) {
        return values.get(key);
    }

    @Override
    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public synchronized void remove(String key) {
        values.remove(key);
    }

    /** A copy of everything cached, for reading in tests. */
    public synchronized Map<String, String> getAll() {
        return new HashMap<>(values);
    }
}
