// Stand-in for the host platform: a tree control holding its nodes.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;

public class TreeView extends Control {

    private final List<TreeNode> nodes = new ArrayList<>();

    private String shownNodeId;

    private final List<TreeNodeClickListener> clickListeners = new ArrayList<>();

    public TreeView(String key) {
        super(key);
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    /** Scrolls to and focuses the node. */
    public void showNode(String nodeId) {
        // Only records the id, read back by getShownNodeId; this stub scrolls and focuses nothing.
        this.shownNodeId = nodeId;
    }

    public String getShownNodeId() {
        return shownNodeId;
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        clickListeners.add(listener);
    }

    public List<TreeNodeClickListener> getTreeNodeClickListeners() {
        return clickListeners;
    }
}
