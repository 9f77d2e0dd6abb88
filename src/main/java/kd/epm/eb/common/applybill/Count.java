package kd.epm.eb.common.applybill;

/**
 * A mutable int counter that lambdas and recursive calls can share.
 */
public class Count {

    /**
     * A plain int with no locking: share a Count within one thread, not across parallel work.
     */
    private int count;

    public Count(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void add(int value) {
        count += value;
    }

    public void addOne() {
        count++;
    }
}
