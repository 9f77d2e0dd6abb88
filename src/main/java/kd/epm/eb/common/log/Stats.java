/*
 * Measures elapsed wall-clock time for a named operation and collects timed sub-steps and plain
 * messages in the order they were added. Timing starts at construction. close() or the first
 * cost() call fixes the end time, and toString(tag) renders everything as one CRLF-separated
 * block.
 */
package kd.epm.eb.common.log;

import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.common.utils.StringUtils;

/**
 * 时间记录工具类
 */
public class Stats {

    /**
     * Holds only String messages and StatItem entries, mixed in insertion order; toString prints
     * them in that order.
     */
    private List<Object> list = new ArrayList<>();
    private String name;
    private long begin;
    private long end;

    public Stats() {
        begin = System.currentTimeMillis();
    }

    public Stats(String name) {
        this.name = name;
        begin = System.currentTimeMillis();
    }

    public void close() {
        end = System.currentTimeMillis();
    }

    /**
     * Closes lazily: the first call without a prior close() stamps end, so later calls return the
     * same value unless close() runs again.
     */
    public long cost() {
        if (end == 0) {
            this.close();
        }
        return end - begin;
    }

    public StatItem createStatItem(String info) {
        StatItem item = new StatItem(info);
        list.add(item);
        return item;
    }

    public void appendMessage(String message) {
        list.add(message);
    }

    public String toString(String tag) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(tag)) {
            sb.append(tag).append(".\r\n");
        }
        long cost = this.cost();
        // A null name prints as "null"; for example, name "load" with 12 ms gives
        // "Stats[load],total cost:12ms.".
        sb.append("Stats[").append(name).append("],total cost:").append(cost).append("ms.\r\n");

        for (Object item : list) {
            if (item instanceof String) {
                sb.append((String) item).append(".\r\n");
            } else if (item instanceof StatItem) {
                ((StatItem) item).toString(sb);
                sb.append(".\r\n");
            }
        }

        return sb.toString();
    }

    public static class StatItem {

        private long begin;
        private long end;
        private String info;

        public StatItem(String info) {
            this.info = info == null ? "" : info;
            begin = System.currentTimeMillis();
        }

        public void close() {
            end = System.currentTimeMillis();
        }

        public StatItem append(Object message) {
            // Joins with a comma, so info "query" plus append(5) becomes "query,5"; message must
            // not be null.
            info = info + "," + message.toString();
            return this;
        }

        public void toString(StringBuilder sb) {
            if (end == 0) {
                this.close();
            }
            sb.append("cost ").append(end - begin).append("ms.").append(info);
        }
    }

}
