/*
 * Node of the entity tree on the data-lock page: it holds the member's id, number, name, leaf flag
 * and locked period numbers, plus a list of child nodes. DataLockUtils.buildPageTree fills that
 * list through addChild, which also points each child's parentId at this node.
 */
package kd.epm.eb.common.lazytree.datalock;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.epm.eb.common.lazytree.ITreeNode;

/**
 * A node of the entity (organisation) tree shown on the data-lock page, with the periods locked for
 * the entity. Children are read page by page.
 */
public class EntityTree implements ITreeNode<EntityTree> {

    private static final long serialVersionUID = 2607254981934811232L;

    private Long id;
    private String number;
    private String name;
    /**
     * A primitive, so a node with no parent reads 0, while id may stay null.
     */
    private long parentId;
    private boolean leaf;
    private Set<String> lockedPeriods;
    /**
     * Starts empty, never null, so getChildren and addChild work on a node from either
     * constructor; a leaf keeps an empty list.
     */
    private List<EntityTree> children = new ArrayList<>();

    public EntityTree() {
    }

    public EntityTree(Long id, String number, String name, long parentId, boolean leaf) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.parentId = parentId;
        this.leaf = leaf;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    @Override
    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    /**
     * Numbers of the periods locked for this entity; null when none are known.
     */
    public Set<String> getLockedPeriods() {
        return lockedPeriods;
    }

    public void setLockedPeriods(Set<String> lockedPeriods) {
        this.lockedPeriods = lockedPeriods;
    }

    @Override
    public List<EntityTree> getChildren() {
        return children;
    }

    public void addChild(EntityTree child) {
        children.add(child);
        // A parent whose id is still null gives its children parent id 0; adding the same child
        // twice lists it twice.
        child.setParentId(id == null ? 0L : id);
    }
}
