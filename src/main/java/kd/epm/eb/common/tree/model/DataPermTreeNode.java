/*
 * A tree node for data permissions that holds permission numbers, detail data, parent and child
 * links, and a dseq used for ordering. Trees are built through addChild, which also sets each
 * child's parent. They are searched by iterate, which visits nodes parent-first down to a depth
 * limit, and by getChildNodeByNodeId, which searches depth-first by id. Since compareTo orders by
 * dseq, sorting a child list puts siblings in ascending dseq order.
 */
package kd.epm.eb.common.tree.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class DataPermTreeNode implements Comparable, Serializable {
    private List<Integer> permNums;
    private String oldPermNumsStr;
    private String number;
    private Long id;
    private String name;
    /**
     * This list starts empty and has no setter, so it is never null. getChilds and getChildren
     * both return this same live list.
     */
    private List<DataPermTreeNode> children = new LinkedList<>();
    private Map<String, Object> detailData;
    private int dseq = 0;
    private DataPermTreeNode parent;
    private boolean enable = true ;//true:启用，false：禁用

    private boolean isShareNode = false;  //共享节点

    public DataPermTreeNode(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public DataPermTreeNode(Long id,String name,String Number) {
        this.id = id;
        this.name = name;
        this.number = Number;
    }
    public List<Integer> getPermNums() {
        // The list is created lazily so callers can add to it directly; setPermNums(null) makes
        // the next get create a new empty list.
        if (this.permNums == null ) {
            this.permNums = new ArrayList<>();
        }
        return permNums;
    }
    public void setPermNums(List<Integer> perms) {
        this.permNums = perms;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getOldPermNumsStr() {
        return oldPermNumsStr;
    }

    public void setOldPermNumsStr(String oldPermNumsStr) {
        this.oldPermNumsStr = oldPermNumsStr;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<DataPermTreeNode> getChilds() {
        return children;
    }

    public boolean isShareNode() {
        return isShareNode;
    }

    public void setShareNode(boolean shareNode) {
        isShareNode = shareNode;
    }

    public int getDseq() {
        return dseq;
    }

    public void setDseq(int dseq) {
        this.dseq = dseq;
    }

    /**
     * 获得节点ID
     */
    public Long getId() {
        return id;
    }

    /**
     * 获得节点名称
     */
    public String getName() {
        return name;
    }

    public Object getData() {
        return detailData;
    }

    public DataPermTreeNode getParent() {
        return parent;
    }

    public void setParent(DataPermTreeNode  parent) {
        this.parent = parent;
    }

    public List<DataPermTreeNode > getChildren() {
        return children;
    }

    public void addChild(DataPermTreeNode child) {
        children.add(child);
        // This sets the back-link so getParent works on the new child. removeChild does not clear
        // that link.
        child.setParent(this);
    }

    public boolean removeChild(DataPermTreeNode child) {
        // Removal matches on id, not on instance, so every child with an equal id is removed. The
        // argument's id must not be null.
        return children.removeIf(p -> child.getId().equals(p.getId()));
    }

    public boolean isLeaf() {
        // A list that holds only null entries also counts as a leaf.
        if (getChildren()==null || getChildren().size()==0){
            return true;
        }
        for (DataPermTreeNode child : getChildren()) {
            if (child!=null){
                return false;
            }
        }
        return true;
    }

    /**
     * maxLevel counts levels below this node: 0 visits only this node, 1 adds its direct children,
     * and so on. The callback sees each parent before its children.
     */
    public void iterate(int maxLevel, Consumer<DataPermTreeNode> callback) {
        callback.accept(this);
        if (maxLevel>0 && getChildren()!=null){
            for (DataPermTreeNode child : getChildren()) {
                child.iterate(maxLevel-1,callback);
            }
        }
    }

    public void setName(String viewName) {
        this.name = viewName;
    }

    public Map<String, Object> getDetailData() {
        return detailData;
    }

    public void setDetailData(Map<String, Object> detailData) {
        this.detailData = detailData;
    }

    @Override
    public int compareTo(Object o) {
        // Ascending by dseq: a node with dseq 3 compared to one with dseq 5 gives -2, so it sorts
        // first.
        return getDseq()-((DataPermTreeNode) o).getDseq();
    }

    public DataPermTreeNode getChildNodeByNodeId(Long vid){
        DataPermTreeNode node = null;
        // vid must not be null. This node matches before any descendant is checked.
        if (vid.equals(this.getId())){
            node = this;
        }
        else if ( this.getChildren() != null ){
            // The search has no depth limit and stops at the first match in child order; null
            // comes back if no node in the subtree has the id.
            for (DataPermTreeNode childNode : this.getChildren()) {
                node = childNode.getChildNodeByNodeId(vid);
                if (node != null){
                    break;
                }
            }
        }
        return node;
    }

}
