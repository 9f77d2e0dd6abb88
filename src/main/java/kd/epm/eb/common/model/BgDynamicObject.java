package kd.epm.eb.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Wraps a business object. Values set under names the object's type does not have are kept beside
 * it, so a wrapper can carry derived data (such as a model's dimensions).
 */
public class BgDynamicObject implements Serializable {

    private static final long serialVersionUID = 6424786920165873093L;

    private final DynamicObject object;
    private final Map<String, Object> extra = new HashMap<>();

    public BgDynamicObject(DynamicObject object) {
        this.object = object;
    }

    public DynamicObject getObject() {
        return object;
    }

    public Long getId() {
        return object.getLong("id");
    }

    private boolean hasProperty(String name) {
        // With no object, every name counts as missing, so all values go to the side map.
        return object != null && object.getDataEntityType().getProperties().contains(name);
    }

    public void set(String name, Object value) {
        if (hasProperty(name)) {
            object.set(name, value);
        } else {
            extra.put(name, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        // A name held in the side map wins over the object. An unknown name reads from the side
        // map and gives null when it was never set.
        if (extra.containsKey(name) || !hasProperty(name)) {
            return (T) extra.get(name);
        }
        return (T) object.get(name);
    }

    public String getString(String name) {
        Object value = get(name);
        // Any value is turned into text with toString; null stays null.
        return value == null ? null : value.toString();
    }
}
