package kd.epm.eb.common.utils;

import kd.epm.eb.common.log.Stats;

/**
 * Step log of one piece of work, printed by toString() under its tag: addInfo() notes a step,
 * add() notes a step with the time since the step before.
 */
public class LogStats extends Stats {

    private final String tag;
    /**
     * Starts at construction, so the first add() measures from when the log was made.
     */
    private long last = System.currentTimeMillis();

    public LogStats(String tag) {
        super(tag);
        this.tag = tag;
    }

    public void addInfo(String info) {
        // Resets the clock, so the next add() measures from this step.
        last = System.currentTimeMillis();
        appendMessage(info);
    }

    public void add(String info) {
        long now = System.currentTimeMillis();
        // For example, "load cost 120ms".
        appendMessage(info + " cost " + (now - last) + "ms");
        last = now;
    }

    @Override
    public String toString() {
        return toString(tag);
    }
}
