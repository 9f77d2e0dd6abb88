/*
 * Accumulates elapsed wall-clock time for one keyed item: calls to addLog alternate between
 * opening and closing an interval, and each closed interval is kept as a start-time and duration
 * pair and added to the running total.
 */
package kd.epm.eb.common.cost;

import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.common.Pair;

public class ItemInfo {

    private String key;

    private Long allCost = 0L;

    private Long oneceBeginTime;

    private List<Pair<Long, Long>> eachTimeInfo = new ArrayList<>(16);

    ItemInfo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public List<Pair<Long, Long>> getEachTimeInfo() {
        return eachTimeInfo;
    }

    /**
     * With an interval opened at 1000 ms and closed at 1250 ms, this stores (1000, 250) and adds
     * 250 to the total; after an odd number of calls the last interval is still open and is not
     * counted.
     */
    public void addLog() {
        if (oneceBeginTime == null) {
            oneceBeginTime = System.currentTimeMillis();
        } else {
            Long now = System.currentTimeMillis();
            Long subTime = now - oneceBeginTime;
            eachTimeInfo.add(new Pair(oneceBeginTime, subTime));
            oneceBeginTime = null;
            allCost += subTime;
        }
    }

    public Long getAllCost() {
        return allCost;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");

        sb.append(key).append(":");
        sb.append("sumTime:").append(allCost);
        sb.append(",times:").append(eachTimeInfo.size()).append('}');

        return sb.toString();
    }
}
