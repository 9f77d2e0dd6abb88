/*
 * Builds an in-memory tree of dimension members, each node carrying one permission byte per group
 * index plus sort numbers, an enable flag and optional custom data. addChild sets the parent and
 * child links together. Lookup and traversal walk the children recursively, depth-first, visiting
 * each node before its children. The permission accessors read and write single types through
 * DimMembPermType and ignore group indexes at or past the array length.
 */
package kd.epm.eb.common.permission.pojo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.epm.eb.common.permission.enums.DimMembPermType;

/**
 * 记录成员权限的树节点结构，以及扩展字段
 */
public class DimMembPermTreeNode implements Comparable, Serializable {

    //各个分组的权限对应的压缩权限类型值，按位确定各权限
    private byte[] permNums;
    private String membNumber;
    private Long membId;
    /**
     * A separate single byte that setPerm and getPermVal never touch; only setOldPermVal changes
     * it.
     */
    private byte oldPermVal;

    private String membName;
    /**
     * getChilds and getChildren return this same list.
     */
    private List<DimMembPermTreeNode> children = new LinkedList<>();
    private Map<String, Object> customData;

    //排序号
    private int dseq = 0;

    public byte getOldPermVal() {
        return oldPermVal;
    }

    public void setOldPermVal(byte oldPermVal) {
        this.oldPermVal = oldPermVal;
    }
    private DimMembPermTreeNode parent;
    //节点是否可用
    private boolean enable = true;

    //成员在树形结构中的顺序号
    private int globalSeq;

    public int getGlobalSeq() {
        return globalSeq;
    }

    public void setGlobalSeq(int globalSeq) {
        this.globalSeq = globalSeq;
    }

    /**
     * permSize fixes the number of groups unless setPermNums swaps the array; every group byte
     * starts at 0.
     */
    public DimMembPermTreeNode(Long membId, String membNum, String membName, int permSize) {
        this.membId = membId;
        this.membName = membName;
        this.membNumber = membNum;
        //初始化权限容器
        permNums = new byte[permSize];
    }

    public byte[] getPermNums() {
        return permNums;
    }

    public void setPermNums(byte[] permNums) {
        this.permNums = permNums;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getMembNumber() {
        return membNumber;
    }

    public void setMembNumber(String membNumber) {
        this.membNumber = membNumber;
    }

    public List<DimMembPermTreeNode> getChilds() {
        return children;
    }

    public int getDseq() {
        return dseq;
    }

    public void setDseq(int dseq) {
        this.dseq = dseq;
    }

    public Long getMembId() {
        return this.membId;
    }

    public String getMembName() {
        return membName;
    }

    public Object getData() {
        return this.customData;
    }

    public DimMembPermTreeNode getParent() {
        return this.parent;
    }

    public void setParent(DimMembPermTreeNode parent) {
        this.parent = parent;
    }

    public List<DimMembPermTreeNode> getChildren() {
        return children;
    }

    public void addChild(DimMembPermTreeNode child) {
        this.children.add(child);
        child.setParent(this);
    }

    public boolean removeChild(DimMembPermTreeNode child) {

        // Matches by member id, not identity, and removes every child with that id; the removed
        // node's parent link is not cleared.
        return this.children.removeIf(p -> child.getMembId().equals(p.getMembId()));
    }

    public boolean isLeaf() {
        // A node whose child list holds only null entries still counts as a leaf.
        if (getChildren() == null || getChildren().size() == 0) {
            return true;
        } else {
            for (DimMembPermTreeNode node : getChildren()) {
                if (node != null)
                    return false;
            }
            return true;
        }
    }

    /**
     * 遍历树，并调用回调函数
     *
     * @param maxLevel 最大层级
     * @param callback 回调函数
     */
    public void iterate(int maxLevel, Consumer<DimMembPermTreeNode> callback) {
        // Visits this node before its children; maxLevel 0 or below visits only this node and
        // maxLevel 1 adds the direct children, so a root with two children and maxLevel 1 calls
        // the callback three times.
        callback.accept(this);
        if (maxLevel > 0 && getChildren() != null) {
            for (DimMembPermTreeNode child : getChildren()) {
                child.iterate(maxLevel - 1, callback);
            }
        }
    }

    public void setMembName(String membName) {
        this.membName = membName;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by dseq ascending: dseq 3 against 5 yields -2, so the node with 3 sorts first;
        // globalSeq plays no part.
        return this.getDseq() - ((DimMembPermTreeNode) o).getDseq();
    }

    /**
     * 递归查找指定id的节点
     */
    public DimMembPermTreeNode getChildNodeByNodeId(Long nodeId) {
        DimMembPermTreeNode node = null;
        // Returns the first matching node found depth-first, or null; nodeId is dereferenced
        // first, so it must not be null.
        if (nodeId.equals(this.getMembId())) {
            node = this;
        } else if (this.getChildren() != null) {
            for (DimMembPermTreeNode childNode : this.getChildren()) {
                node = childNode.getChildNodeByNodeId(nodeId);
                if (node != null) {
                    break;
                }
            }
        }
        return node;
    }

    /**
     * @param permType 任何组存在这个权限即为true
     */
    public boolean hasPerm(DimMembPermType permType) {
        for (byte permNum : permNums) {
            if (permType.hasPerm(permNum)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPerm(DimMembPermType permType, int groupIndex) {
        // A group index at or past the array length reads as false rather than failing.
        if (groupIndex < permNums.length) {
            byte permNum = permNums[groupIndex];
            return permType.hasPerm(permNum);
        }
        return false;
    }

    public void setPerm(int groupIndex, DimMembPermType permType, boolean hasPerm) {
        // A group index at or past the array length is ignored: nothing is stored and no error is
        // raised.
        if (groupIndex < permNums.length) {
            byte permNum = permNums[groupIndex];
            permNum = permType.setPermValue(permNum, hasPerm);
            permNums[groupIndex] = permNum;
        }
    }

    public void setPerm(int groupIndex, byte permVal) {
        if (groupIndex < permNums.length) {
            permNums[groupIndex] = permVal;
        }
    }

    public byte getFirstPermVal() {
        return getPermVal(0);
    }

    public byte getPermVal(int groupIndex) {
        if (groupIndex < permNums.length) {
            return permNums[groupIndex];
        }
        // Groups at or past the array length report 0.
        return 0;
    }

    public boolean canExtends(int groupIndex) {
        return this.hasPerm(DimMembPermType.DATAPERMEXTENDS, groupIndex);
    }

    public void setExtends(int groupIndex, boolean canExtends) {
        this.setPerm(groupIndex, DimMembPermType.DATAPERMEXTENDS, canExtends);
    }

    public Long getMembCreator() {
        if (customData == null) {
            // Without custom data the creator is 0; with custom data that lacks a "creator" key
            // the result is null.
            return 0l;
        }
        return (Long) customData.get("creator");
    }
}
