/*
 * A process-wide singleton that, on the first call of getPermbyentity, merges the entity-to-items
 * maps of every value in the function permission items into one map. Later calls reuse that map.
 * The map is read-only, so callers cannot add to it.
 */
package kd.epm.eb.common.permission.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.permission.EBPermissionUtils;

/**
 * Every entity with every permission item of the permission-item catalogue, whatever app lists
 * it: what a model's root user is granted.
 */
public class BcmPermSingleModel {

    private static final BcmPermSingleModel instance = new BcmPermSingleModel();

    /**
     * Volatile, so a map assigned by one thread is seen whole by others. Two threads that both
     * find it null may each build a map, and the last assignment wins.
     */
    private volatile Map<String, List<String>> permbyentity;

    public static BcmPermSingleModel getInstance() {
        return instance;
    }

    public Map<String, List<String>> getPermbyentity() {
        if (permbyentity == null) {
            Map<String, List<String>> map = new LinkedHashMap<>(16);
            for (Map<String, List<String>> entityItems : EBPermissionUtils.getInstance().getPermItem().getFuncPermItems().values()) {
                for (Map.Entry<String, List<String>> entry : entityItems.entrySet()) {
                    List<String> items = map.computeIfAbsent(entry.getKey(), k -> new ArrayList<>());
                    for (String item : entry.getValue()) {
                        // Keeps an item listed under several sources once, in first-seen order;
                        // for example, items [a, b] then [b, c] for one entity give [a, b, c].
                        if (!items.contains(item)) {
                            items.add(item);
                        }
                    }
                }
            }
            permbyentity = Collections.unmodifiableMap(map);
        }
        return permbyentity;
    }
}
