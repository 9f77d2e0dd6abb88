package kd.epm.eb.common.utils.lock;

/**
 * Work run by Lock.lock while the lock is held.
 */
@FunctionalInterface
public interface LockConsumer {

    /**
     * Takes and returns nothing, so the work passes results through state it captures.
     */
    void handler();
}
