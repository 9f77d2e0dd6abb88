package kd.epm.eb.common;

import java.io.Serializable;

/**
 * Two values held together. Callers read the public fields p1 and p2, or getKey() and getValue()
 * (model.Pair is the same pair under the name the model code uses).
 */
public class Pair<A, B> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are final, but the values are stored as given, not copied, so a mutable value
     * stays shared with the caller.
     */
    public final A p1;
    public final B p2;

    public Pair(A p1, B p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    public A getKey() {
        return p1;
    }

    public B getValue() {
        return p2;
    }
}
