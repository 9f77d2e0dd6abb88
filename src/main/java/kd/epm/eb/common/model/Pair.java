package kd.epm.eb.common.model;

/**
 * The project's pair (kd.epm.eb.common.Pair) under the name the model code imports.
 */
public class Pair<K, V> extends kd.epm.eb.common.Pair<K, V> {

    private static final long serialVersionUID = 1L;

    public Pair(K key, V value) {
        // This adds nothing; it only gives the parent pair a second name.
        super(key, value);
    }
}
