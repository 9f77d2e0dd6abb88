/*
 * Holds one period of the tree built by BgmdDataLockPeriodPolymer: its code, a 1-based sequence,
 * its own bit, links to its parent and children, and three bit masks that the builder fills in
 * after construction.
 */
package kd.epm.eb.common.bgmddatalock;

import java.util.List;

public class BgmdDataLockPeriodTreeNode
{

    private String number; // 节点编码
    private int seq; // 节点序号，从1开始
    private int periods; // 期间对应的位值

    /**
     * Null for months, which never receive children.
     */
    private List<BgmdDataLockPeriodTreeNode> children;
    // 自身及所有下级节点的期间位
    private int periodsCascadeChildren;
    // 自身及所有上级节点的期间位
    private int periodsCascadeParents;

    private BgmdDataLockPeriodTreeNode parent;

    // 同一父节点下所有兄弟节点（含自身）的期间位
    private int checkPeriods;

    public BgmdDataLockPeriodTreeNode(String number, int seq, int periods) {
        this.number = number;
        // Stored 1-based, so index 0 passed by the builder becomes seq 1.
        this.seq = seq + 1;
        this.periods = periods;
    }


    public String getNumber()
    {
        return number;
    }

    public void setNumber(
            String number)
    {
        this.number = number;
    }

    public int getSeq()
    {
        return seq;
    }

    public void setSeq(int seq)
    {
        this.seq = seq;
    }

    public int getPeriods()
    {
        return periods;
    }

    public void setPeriods(int periods)
    {
        this.periods = periods;
    }

    public List<BgmdDataLockPeriodTreeNode> getChildren()
    {
        return children;
    }

    public void setChildren(List<BgmdDataLockPeriodTreeNode> children)
    {
        this.children = children;
    }

    public int getPeriodsCascadeChildren()
    {
        // Zero means the value was never set, as for months, so the node's own bit stands in; a
        // set value already includes periods.
        if (periodsCascadeChildren == 0) {
            return periods;
        }
        return periodsCascadeChildren;
    }

    public void setPeriodsCascadeChildren(int periodsCascadeChildren)
    {
        this.periodsCascadeChildren = periodsCascadeChildren;
    }

    public void setParent(BgmdDataLockPeriodTreeNode parent)
    {
        this.parent = parent;
    }

    public BgmdDataLockPeriodTreeNode getParent()
    {
        return parent;
    }

    /**
     * The builder sets this to the union of all siblings' cascaded bits; the root keeps 0.
     */
    public void setCheckPeriods(int checkPeriods)
    {
        this.checkPeriods = checkPeriods;
    }

    public int getCheckPeriods()
    {
        return checkPeriods;
    }

    public int getPeriodsCascadeParents()
    {
        // Zero unless setPeriodsCascadeParents has been called; the builder calls it on every node
        // it creates.
        return periodsCascadeParents;
    }

    public void setPeriodsCascadeParents(int periodsCascadeParents)
    {
        this.periodsCascadeParents = periodsCascadeParents;
    }
}
