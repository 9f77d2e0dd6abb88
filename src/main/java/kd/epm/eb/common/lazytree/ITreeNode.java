/*
 * Node contract for the lazy tree: a boxed id, a primitive parent id, typed children and a leaf
 * flag, all serializable.
 */
package kd.epm.eb.common.lazytree;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 树节点
 */
public interface ITreeNode<T extends ITreeNode> extends Serializable {

    /**
     * 节点ID
     */
    public Long getId();

    /**
     *父节点ID
     */
    public long getParentId();

    /**
     *子节点及叶子节点
     */
    public List<T> getChildren();

    public boolean isLeaf();
}
