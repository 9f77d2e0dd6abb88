/*
 * Converts trees between the platform's kd.bos.entity.tree.TreeNode and this serializable node
 * type, recursing through children in both directions. copy keeps id, text and parent id and, when
 * the source data is a Map, only selected keys whose values are non-null. to rebuilds a platform
 * tree and copies this node's whole data map into a new map. Null children are skipped in both
 * directions, so the result can have fewer children than the source.
 */
package kd.epm.eb.common.utils.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * kd.bos.entity.tree.TreeNode 的精简可序列化版本
 */
public class TreeNode implements Serializable {

    private static final long serialVersionUID = -6883262120027663054L;

    // 节点ID
    public String id;

    // 节点名称
    public String text;

    // 节点父ID
    public String parentId;

    // 节点数据
    public Map<String, Object> data;

    /**
     * Stays null until the first addNode, so getChildren can return null.
     */
    protected List<TreeNode> children;

    public List<TreeNode> getChildren() {
        return children;
    }

    /**
     * Creates the list on first use. The same node added twice appears twice.
     */
    public void addNode (@NotNull TreeNode node) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(node);
    }

    public static TreeNode copy (@NotNull kd.bos.entity.tree.TreeNode node) {
        return copy(node, null);
    }

    public static TreeNode copy (@NotNull kd.bos.entity.tree.TreeNode node, String[] properties) {
        TreeNode _node = new TreeNode();

        _node.id = node.getId();
        _node.text = node.getText();
        _node.parentId = node.getParentid();

        // 只复制 Map 形式的节点数据
        if (node.getData() instanceof Map) {
            Map<String, Object> nodeData = (Map<String, Object>) node.getData();
            Map<String, Object> _nodeData = new HashMap<>(nodeData.size());
            // A null or empty list falls back to the defaults. With properties {"name"} and data
            // {name:"A", level:2}, the copy holds only {name:"A"}, and the same list is passed
            // down to every child.
            String[] _properties = properties != null && properties.length > 0
                    ? properties : TreeNodeUtils.nodeProperties;
            for (String _property : _properties) {
                Object value = nodeData.get(_property);
                if (value != null) {
                    _nodeData.put(_property, value);
                }
            }
            // When the source data is not a Map, data stays null.
            _node.data = _nodeData;
        }

        List<kd.bos.entity.tree.TreeNode> children = node.getChildren();
        if (children == null || children.isEmpty()) {
            return _node;
        }
        for (kd.bos.entity.tree.TreeNode _child : children) {
            if (_child == null) {
                continue;
            }
            _node.addNode(copy(_child, properties));
        }

        return _node;
    }

    public static kd.bos.entity.tree.TreeNode to (@NotNull TreeNode node) {
        kd.bos.entity.tree.TreeNode _node = new kd.bos.entity.tree.TreeNode();
        _node.setId(node.id);
        _node.setText(node.text);
        _node.setParentid(node.parentId);

        // Null or empty data leaves the target's data unset instead of an empty map. The values
        // themselves are shared, not copied.
        if (node.data != null && ! node.data.isEmpty()) {
            Map<String, Object> nodeData = new HashMap<>(node.data.size());
            nodeData.putAll(node.data);
            _node.setData(nodeData);
        }

        List<TreeNode> children = node.getChildren();
        if (children == null || children.isEmpty()) {
            return _node;
        }
        for (TreeNode _child : children) {
            if (_child == null) {
                continue;
            }
            // Recursion mirrors copy, so the two methods convert whole subtrees each way.
            _node.addChild(to(_child));
        }

        return _node;
    }

}
