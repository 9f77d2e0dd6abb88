package kd.epm.eb.common.lazytree.bgmdDatalock;

import kd.epm.eb.common.lazytree.datalock.EntityTree;

/**
 * A node of the entity tree on the budget-model data-lock page. periodInteger holds the lock bits
 * of the entity's periods (see BgmdDataLockPeriodPolymer).
 */
public class BgmdEntityTree extends EntityTree {

    private static final long serialVersionUID = -4512946608170284531L;

    /**
     * This is 0 until it is set.
     */
    private int periodInteger;

    public BgmdEntityTree() {
    }

    public BgmdEntityTree(Long id, String number, String name, long parentId, boolean leaf) {
        super(id, number, name, parentId, leaf);
    }

    public int getPeriodInteger() {
        return periodInteger;
    }

    public void setPeriodInteger(int periodInteger) {
        this.periodInteger = periodInteger;
    }

    /**
     * The node with the number at or below this one, or null.
     */
    public BgmdEntityTree getNodeByNumber(String number) {
        // A null number matches nothing, even a node whose own number is null.
        if (number == null) {
            return null;
        }
        if (number.equals(getNumber())) {
            return this;
        }
        // Children that are plain EntityTree nodes are skipped, so numbers below them are never
        // found.
        for (EntityTree child : getChildren()) {
            if (child instanceof BgmdEntityTree) {
                BgmdEntityTree found = ((BgmdEntityTree) child).getNodeByNumber(number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
