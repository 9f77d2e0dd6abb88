// Stand-in for the host platform: opens transactions (see TXHandle).
package kd.bos.db.tx;

public class TX {

    /** Joins the thread's transaction, or begins one. */
    public static TXHandle required() {
        return new TXHandle(false);
    }

    public static TXHandle required(String name) {
        return new TXHandle(false);
    }

    /** Begins a transaction of its own, also inside the thread's transaction. */
    public static TXHandle requiresNew() {
        return new TXHandle(true);
    }

    public static TXHandle requiresNew(String name) {
        return new TXHandle(true);
    }
}
