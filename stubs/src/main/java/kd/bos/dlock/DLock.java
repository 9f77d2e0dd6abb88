// Stand-in for the host platform: a named lock shared in process, held by a thread, re-entrant.
package kd.bos.dlock;

import java.util.HashMap;
import java.util.Map;

public class DLock implements AutoCloseable {

    private static class Holder {
        Thread owner;
        int count;
    }

    /** Held locks by name; guarded by its own monitor, waited on for releases. */
    private static final Map<String, Holder> HELD = new HashMap<>();

    private final String name;

    /** Holds this handle took and has not released yet, and the holding they count in. */
    private int holds;

    private Holder holding;

    private DLock(String name) {
        this.name = name;
    }

    public static DLock create(String name) {
        return new DLock(name);
    }

    public String getName() {
        return name;
    }

    /** Takes the lock if nobody else holds it, without waiting. */
    public boolean tryLock() {
        return tryLock(0);
    }

    /** Takes the lock, waiting at most the given milliseconds for another holder to let go. */
    public boolean tryLock(long timeoutMillis) {
        Thread me = Thread.currentThread();
        long deadline = System.currentTimeMillis() + Math.max(0, timeoutMillis);
        synchronized (HELD) {
            while (true) {
                Holder holder = HELD.get(name);
                if (holder == null) {
                    holder = new Holder();
                    holder.owner = me;
                    HELD.put(name, holder);
                }
                if (holder.owner == me) {
                    if (holding != holder) {
                        holding = holder;
                        holds = 0;
                    }
                    holder.count++;
                    holds++;
                    return true;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    HELD.wait(left);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
    }

    public void lock() {
        while (!tryLock(Long.MAX_VALUE / 4)) {
            if (Thread.currentThread().isInterrupted()) {
                throw new IllegalStateException("Interrupted while waiting for lock " + name);
            }
        }
    }

    /** Releases one hold of this handle; does nothing when it holds none. */
    public void unlock() {
        synchronized (HELD) {
            if (holds == 0) {
                return;
            }
            holds--;
            Holder holder = HELD.get(name);
            // A lock released by force, and maybe taken again since, is not this handle's any more.
            if (holder == holding && --holder.count <= 0) {
                HELD.remove(name);
                HELD.notifyAll();
            }
        }
    }

    /** Releases the named locks whoever holds them. */
    public static void forceUnlock(String... names) {
        synchronized (HELD) {
            for (String lockName : names) {
                HELD.remove(lockName);
            }
            HELD.notifyAll();
        }
    }

    /** Releases what this handle still holds. */
    @Override
    public void close() {
        synchronized (HELD) {
            while (holds > 0) {
                unlock();
            }
        }
    }
}
